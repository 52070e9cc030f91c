/*
 * Gives each binding variable and bindable property a fixed int id, so a setVariable call or
 * change notification can say which one it means. The ids only need to be distinct; gaps in the
 * numbering carry no meaning.
 */
package jp.brabemex.android.estarap1;

/**
 * Ids of the data-binding variables and bindable properties (normally generated). The bindings pass
 * them to notifyPropertyChanged and setVariable; each name has one id, the one the code already used.
 */
public class BR {
  /**
   * Id 0 is the data-binding library's id for all properties at once, so a change notified with it
   * refreshes every binding expression.
   */
  public static final int _all = 0;
  public static final int icon = 1;
  public static final int model = 2;
  public static final int fragment = 3;
  public static final int episode = 4;
  public static final int loading = 5;
  public static final int firstVisible = 6;
  public static final int isRead = 7;
  public static final int editable = 8;
  public static final int enabled = 9;
  public static final int isBookmarked = 10;
  public static final int secondVisible = 11;
  public static final int onClickListener = 15;
  public static final int clickListener = 18;
  public static final int title = 20;
  public static final int ticket = 21;
  public static final int index = 22;
  public static final int item = 23;
  public static final int backClickListener = 24;
  public static final int text = 25;
  public static final int viewModel = 26;
  public static final int selected = 27;
  public static final int nextClickListener = 28;
  public static final int onMenuClickListener = 29;
}
