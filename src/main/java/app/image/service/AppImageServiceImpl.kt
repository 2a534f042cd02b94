/*
 * Exposes gallery and online image lookups behind AppImageService, registered with AutoService so
 * service-loader lookups can find it. Each folder query takes the GalleryRepository result list,
 * passes it through a helper that wraps it with l_2.D, and then maps each GalleryImage to an
 * AppImagesBean that holds its uri as a UriMaterial. getOnlineImage turns a PixaBay result into a
 * JSON string of its hits. updateFreeMaterialCount counts the images in a fixed materials folder
 * and stores that number through SPUtil.
 */
package app.image.service

import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.SPUtil
import com.sysalor.component.bean.AppImagesBean
import com.sysalor.component.service.appimage.AppImageService
import com.sysalor.component.service.appimage.NormalSaveMaterialDialogListener
import com.sysalor.component.service.gallery.wrap.GalleryServiceWrap
import com.google.auto.service.AutoService
import com.google.gson.Gson
import com.prirara.retouch.bean.gallery.GalleryImage
import com.prirara.retouch.bean.gallery.PixaBayImageDataBean

import ff.l_2
import ff.n_2

import og.a_2

import gallery.GalleryRepository
import gallery.PixaBayRepository

@AutoService(AppImageService::class)
class AppImageServiceImpl : AppImageService {
    override fun freeMaterialsCount(): Int {
        return GalleryServiceWrap.freeMaterialsCount()
    }

    override fun getAppImagesByFolderName(
        folderName: String,
        offset: Int,
        size: Int
    ): l_2<List<AppImagesBean>> {
        // The offset and size go straight to the repository. The result list is handed to
        // toImageObservable, and each image is then converted by toAppImageBean.
        return GalleryRepository.getInstance().queryImagesByFolderName(folderName, offset, size)
            .y { toImageObservable(it) }
            .J { toAppImageBean(it) }
            .d0()
            .o()
    }

    override fun getAppImagesByFolderName(
        folderNames: Array<String>,
        offset: Int,
        size: Int
    ): l_2<List<AppImagesBean>> {
        // This overload accepts several folder names at once and uses the filtered query. Its
        // steps match the single-folder version.
        return GalleryRepository.getInstance().queryImagesWithFilter(folderNames, offset, size)
            .y { toMaterialImageObservable(it) }
            .J { toMaterialAppImageBean(it) }
            .d0()
            .o()
    }

    override fun showSaveMaterialsDialog(
        fragmentManager: FragmentManager,
        containerId: Int,
        bundle: Bundle,
        saveMaterialsDialogListener: (NormalSaveMaterialDialogListener) -> Unit
    ) {
    }

    override fun saveMaterialsDialog(
        fragmentManager: FragmentManager,
        containerId: Int,
        isShowSuccess: Boolean,
        clickSaveSuccessListener: (Uri) -> Unit,
        clickAddBg: () -> Unit,
        closeListener: () -> Unit,
        cancelListener: () -> Unit
    ) {
    }

    override fun getOnlineImage(searchKey: String, offset: Int, size: Int): l_2<String> {
        // The searchKey and offset are passed with a fixed "photo" type. The result is reduced to
        // JSON by toJson3.
        return PixaBayRepository.getInstance().getOnlinePixaBayImages(searchKey, "photo", offset).o()
            .J { toJson3(it) }
    }

    override fun updateFreeMaterialCount(): ff.a_2 {
        // Queries the materials folder from offset 0 with size 2000. The count then goes through
        // saveFreeMaterialCount, which stores it and passes it on.
        return GalleryRepository.getInstance().queryImagesWithFilter(
            arrayOf("DCIM/PixeLeap/Materials/"),
            0,
            2000
        )
            .J { countItems(it) }
            .J { saveFreeMaterialCount(it) }
            .x()
            .f()
    }

    companion object {

        private fun toImageObservable(imageBeans: List<GalleryImage>): n_2<GalleryImage> {
            return l_2.D(imageBeans)
        }

        private fun toAppImageBean(image: GalleryImage): AppImagesBean {
            // The !! throws NullPointerException for an image with a null uri, so one such image
            // breaks the whole query.
            return AppImagesBean(
                MaterialLoadSealed.UriMaterial(image.uri!!)
            )
        }

        private fun toMaterialImageObservable(imageBeans: List<GalleryImage>): n_2<GalleryImage> {
            return l_2.D(imageBeans)
        }

        private fun toMaterialAppImageBean(image: GalleryImage): AppImagesBean {
            return AppImagesBean(
                MaterialLoadSealed.UriMaterial(image.uri!!)
            )
        }


        private fun toJson3(hitsBeans: PixaBayImageDataBean): String {
            // Only the hits field is serialized. An empty hits list yields "[]" and a null one
            // yields "null".
            return Gson().toJson(hitsBeans.hits)
        }

        /**
         * 统计素材的数量
         */
        private fun countItems(list: List<GalleryImage?>): Int {
            // The list type allows null elements, and null entries are counted too.
            return list.count()
        }

        /**
         * 在sp中记录免费素材的数量
         */
        private fun saveFreeMaterialCount(listSize: Int): Int {
            // Each call overwrites the previous value under the same key.
            SPUtil.setSP(
                "semi_finished_count",
                listSize
            )
            a_2.f("HomeViewModel").g(
                "素材已保存的数量:%s",
                listSize
            )
            // The size is returned unchanged so the next step in updateFreeMaterialCount still
            // receives the count.
            return listSize
        }

    }
}
