/*
 * A full-screen color picker with three ways to choose a color: the picker view, a grid of palette
 * swatches, and a hex keypad. selectedColor holds the current choice. Picker changes and palette
 * taps update it and post it to colorLiveData, whose observer repaints the OK button, the
 * current-color swatch and the preview, and rewrites the keypad text. Keypad keys edit hexInput
 * and post it to hexLiveData, whose observer pushes the text to the picker and the preview. OK
 * passes selectedColor to the listener, saves it in preferences under HISTORY_COLOR, and reopening
 * the dialog starts from that saved color.
 */
package com.prirara.retouch.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.util.ToastUtil;
import com.prirara.retouch.adapter.ColorListAdapter;
import com.sysalor.common.ui.dialog.BaseDialogFragment;
import com.prirara.retouch.view.ColorPicker;
import com.photoscan.enhancer.remini.photomyne.colorize.scanner.R;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

public class ColorPickerDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * setViewColor casts this view's background to GradientDrawable, so the layout must give it a
     * GradientDrawable background.
     */
    public AppCompatImageView currentColorImage;
    public AppCompatImageView deleteImage;
    public AppCompatImageView colorPreviewImage;
    public AppCompatTextView colorValueText;
    public AppCompatTextView inputColorText;
    public AppCompatButton btnHexA, btnHexB, btnHexC, btnHexD, btnHexE, btnHexF, digitButton0, digitButton1, digitButton2, digitButton3, digitButton4,
            digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    /**
     * The hex keypad panel. Its visibility decides whether close and cancel only hide the panel or
     * act on the dialog.
     */
    public ConstraintLayout inputColorLayout;
    public ConstraintLayout rootLayout;
    public AppCompatTextView cancelButton;
    public AppCompatTextView okTextView;
    public ColorPicker colorPicker;
    public AppCompatButton okButton;

    public RecyclerView colorRecyclerView;
    /**
     * Receives selectedColor when OK is pressed; may be null.
     */
    public ColorConfirmListener colorConfirmListener;
    /**
     * Hex color strings loaded from a resource array in findViews. Each one is passed to
     * Color.parseColor when tapped, so every entry must be a valid color string.
     */
    public String[] defaultPalette;
    /**
     * Replaced in initView by the saved color; this is the value OK reports and saves.
     */
    public int selectedColor = COLOR_WHITE;
    /**
     * Observed with this fragment as lifecycle owner; setValue must be called on the main thread.
     */
    public MutableLiveData<Integer> colorLiveData = new MutableLiveData<>();
    private static final String HISTORY_COLOR = "history_color";

    private static final int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * The keypad text: "#" followed by the typed hex digits. Keys stop appending at 7 characters,
     * and delete never removes the leading "#".
     */
    public String hexInput = "#";
    public MutableLiveData<String> hexLiveData = new MutableLiveData<>();


    /**
     * Observer for colorLiveData. It skips a null value and skips the update when the fragment has
     * no context, because ContextCompat.getColor needs one.
     */
    private void updateColor(Integer color) {
        if (color == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        okButton.setBackgroundColor(color);
        // Only opaque white (0xFFFFFFFF) gets the black text color, so the label stays readable on
        // a white button.
        if (color == COLOR_WHITE) {
            okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_000000));
        } else {
            okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
        }
        setViewColor(currentColorImage, color);
        colorPreviewImage.setBackgroundColor(color);
        // hexInput is replaced by the hex text of the color, so after any color change keypad
        // input continues from that text and no key appends once it is 7 or more characters long.
        hexInput = ColorUtil.getHexString(color);
        inputColorText.setText(hexInput);
    }

    /**
     * Observer for hexLiveData. The text is set first, so partial input is always shown.
     * Color.parseColor throws on incomplete text such as "#12AB", and the catch then paints the
     * preview white. This method does not itself change selectedColor.
     */
    private void updateColorFromHex(String hex) {
        try {
            inputColorText.setText(hex);
            colorPicker.setColor(hex);
            int color = Color.parseColor(hex);
            colorPreviewImage.setBackgroundColor(color);
        } catch (Exception e) {
            colorPreviewImage.setBackgroundColor(COLOR_WHITE);
        }

    }

    /**
     * Listener for the picker view. It routes the new color through colorLiveData so the same
     * updateColor path repaints the views.
     */
    private void onColorChanged(int color) {
        selectedColor = color;
        colorValueText.setText(ColorUtil.getHexString(selectedColor));
        colorLiveData.setValue(selectedColor);
    }

    /**
     * Parses the tapped palette string, moves the picker to it and repaints through colorLiveData.
     */
    private void onPaletteItemClick(BaseQuickAdapter adapter, View view, int position) {
        String item = (String) adapter.getItem(position);
        selectedColor = Color.parseColor(item);
        colorPicker.setColor(selectedColor);
        colorLiveData.setValue(selectedColor);
    }


    /**
     * The arguments bundle is empty; the starting color comes from preferences instead.
     */
    public static ColorPickerDialog newInstance() {
        Bundle args = new Bundle();
        ColorPickerDialog fragment = new ColorPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * findViews must run first: the observers, the restore steps and the palette adapter all use
     * views and defaultPalette that it assigns. LiveData delivers the latest posted value once
     * this fragment is at least started, so the values posted below reach the observers even
     * though they were posted early.
     */
    @Override
    public void initView(View container) {
        findViews(container);

        colorLiveData.observe(this, this::updateColor);
        hexLiveData.observe(this, this::updateColorFromHex);
        colorPicker.setOnColorChangedListener(this::onColorChanged);

        // The default -1 is the same int as 0xFFFFFFFF, which is COLOR_WHITE, so the first opening
        // starts on opaque white.
        selectedColor = SPUtil.getSP(HISTORY_COLOR, -1);

        String hexString = ColorUtil.getHexString(selectedColor);
        hexLiveData.setValue(hexString);
        colorValueText.setText(hexString);
        inputColorText.setText(hexString);
        hexInput = hexString;
        colorPicker.setColor(selectedColor);
        // When delivered, updateColor overwrites hexInput again with the hex text of the restored
        // color.
        colorLiveData.setValue(selectedColor);


        ColorListAdapter colorListAdapter = new ColorListAdapter(R.layout.rv_item_color_picker_color,
                Arrays.asList(defaultPalette)
        );

        // Palette swatches are laid out eight per row.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 8));
        colorRecyclerView.setAdapter(colorListAdapter);
        colorListAdapter.setOnItemClickListener(this::onPaletteItemClick);

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    public void setColorConfirmListener(ColorConfirmListener onConfirmListener) {
        this.colorConfirmListener = onConfirmListener;
    }

    /**
     * Looks up every view, using ids from two different R classes, loads the palette strings, and
     * routes all clicks to onClick. Tapping rootLayout hides the keypad.
     */
    public final void findViews(View root) {

        colorPicker = root.findViewById(R.id.colorpicker);

        okButton = root.findViewById(R.id.btn_ok);
        colorRecyclerView = root.findViewById(R.id.rv_color);
        currentColorImage = root.findViewById(R.id.iv_currentColor);
        AppCompatImageView closeImage = root.findViewById(R.id.close);
        colorValueText = root.findViewById(R.id.tv_color_value);
        inputColorText = root.findViewById(R.id.tv_input_color_value);
        deleteImage = root.findViewById(com.sysalor.editor.R.id.iv_delete);
        digitButton1 = root.findViewById(R.id.tv_1);
        digitButton2 = root.findViewById(R.id.tv_2);
        digitButton3 = root.findViewById(R.id.tv_3);
        digitButton4 = root.findViewById(R.id.tv_4);
        digitButton5 = root.findViewById(R.id.tv_5);
        digitButton6 = root.findViewById(R.id.tv_6);
        digitButton7 = root.findViewById(R.id.tv_7);
        digitButton8 = root.findViewById(R.id.tv_8);
        digitButton9 = root.findViewById(R.id.tv_9);
        digitButton0 = root.findViewById(R.id.tv_0);
        btnHexA = root.findViewById(R.id.tv_A);
        btnHexB = root.findViewById(R.id.tv_B);
        btnHexC = root.findViewById(R.id.tv_C);
        btnHexD = root.findViewById(R.id.tv_D);
        btnHexE = root.findViewById(R.id.tv_E);
        btnHexF = root.findViewById(R.id.tv_F);
        cancelButton = root.findViewById(R.id.btn_cancel);
        okTextView = root.findViewById(R.id.tv_ok);
        inputColorLayout = root.findViewById(R.id.cl_input_color_value);
        rootLayout = root.findViewById(com.sysalor.editor.R.id.cl_root);
        colorPreviewImage = root.findViewById(R.id.iv_color_preview);
        defaultPalette = getResources().getStringArray(R.array.default_palette);

        rootLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        colorValueText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        digitButton0.setOnClickListener(this);
        btnHexA.setOnClickListener(this);
        btnHexB.setOnClickListener(this);
        btnHexC.setOnClickListener(this);
        btnHexD.setOnClickListener(this);
        btnHexE.setOnClickListener(this);
        btnHexF.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okTextView.setOnClickListener(this);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * All clicks arrive here. Hex and digit keys share one rule: append one character only while
     * hexInput is shorter than 7 characters, then post it to hexLiveData.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.close:
            case R.id.btn_cancel:
                // 取消 隐藏
                if (inputColorLayout.getVisibility() == View.VISIBLE) {
                    inputColorLayout.setVisibility(View.GONE);
                    return;
                }
                if (i == R.id.btn_cancel) {
                    inputColorLayout.setVisibility(View.GONE);
                } else {
                    dismiss();
                }
                break;
            // The listener runs before the color is saved and the dialog is dismissed, so it sees
            // the same selectedColor that is stored for the next opening.
            case R.id.btn_ok:
                if (colorConfirmListener != null) {
                    colorConfirmListener.onColorConfirm(selectedColor);
                }
                SPUtil.setSP(HISTORY_COLOR, selectedColor);
                dismiss();
                break;
            // Example: "#12AB" plus "1" becomes "#12AB1" (6 characters), one more key reaches 7
            // characters, and further keys are ignored.
            case R.id.tv_1:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "1";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_2:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "2";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_3:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "3";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_4:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "4";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_5:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "5";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_6:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "6";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_0:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "0";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_7:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "7";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_8:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "8";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_9:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "9";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_A:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "A";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_B:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "B";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_C:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "C";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_D:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "D";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_E:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "E";
                hexLiveData.setValue(hexInput);
                break;
            case R.id.tv_F:
                if (hexInput.length() >= 7) {
                    return;
                }
                hexInput = hexInput + "F";
                hexLiveData.setValue(hexInput);
                break;
            // Tapping the color value text toggles the keypad panel.
            case R.id.tv_color_value:
                if (inputColorLayout.getVisibility() == View.VISIBLE) {
                    inputColorLayout.setVisibility(View.GONE);
                } else {
                    inputColorLayout.setVisibility(View.VISIBLE);
                }
                break;
            case com.sysalor.editor.R.id.cl_root:
                if (inputColorLayout.getVisibility() == View.VISIBLE) {
                    inputColorLayout.setVisibility(View.GONE);

                }
                break;
            // The length check keeps the "#": "#A" becomes "#", and "#" stays unchanged.
            case com.sysalor.editor.R.id.iv_delete:
                if (hexInput.length() >= 2) {
                    hexInput = hexInput.substring(0, hexInput.length() - 1);
                    hexLiveData.setValue(hexInput);

                }
                break;
            case R.id.tv_ok:
                // Only a full "#RRGGBB"-length entry closes the panel. The color itself was
                // already applied through hexLiveData as each key was typed.
                if (hexInput.length() == 7) {
                    inputColorLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.longTop(getString(com.brarazo.gles.R.string.color_value_incomplete));

                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.ColorPickerStyle_Light);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Changes the fill color of the view's GradientDrawable background. A different or null
     * background throws.
     */
    public void setViewColor(ImageView view, int color) {
        GradientDrawable mGroupDrawable = (GradientDrawable) view.getBackground();
        mGroupDrawable.setColor(color);
    }

    public interface ColorConfirmListener {
        /**
         * 确认颜色拾取器弹框
         *
         * @param color 拾取的颜色
         */
        void onColorConfirm(int color);
    }
}
