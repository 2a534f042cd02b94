/*
 * Holds fixed integer resource ids as static constants in a class that is never instantiated.
 */
package androidx.fragment;

public final class R$id {
  public static final int fragment_container_view_tag = 2131362231;
  
  public static final int special_effects_controller_view_tag = 2131362722;
  
  public static final int visible_removing_fragment_view_tag = 2131363304;
  
  /**
   * Private constructor prevents creating instances of this constants holder.
   */
  private R$id() {}
}
