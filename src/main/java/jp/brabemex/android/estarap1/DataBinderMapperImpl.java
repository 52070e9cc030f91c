/*
 * Resolves a layout resource id and its root view into the binding object for that layout, and
 * resolves a root-view tag string back to a layout id. A layout id is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP into an internal number from 1 to 32, which selects a switch case.
 * That case then requires the root view's tag to equal one exact string before it builds the
 * matching binding class. getLayoutId runs the reverse mapping through InnerLayoutIdLookup,
 * convertBrIdToString reads InnerBrLookup, and collectDependencies adds one further mapper. The
 * constants, both lookup tables, the switch cases and the tag strings must change together when a
 * layout is added or removed.
 */
package jp.brabemex.android.estarap1;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.brabemex.android.estarap1.binding.ArrangeNovelBindingImpl;
import jp.brabemex.android.estarap1.binding.ArrangePageListItemBinding;
import jp.brabemex.android.estarap1.binding.ActionButtonBindingImpl;
import jp.brabemex.android.estarap1.binding.BackupListBindingImpl;
import jp.brabemex.android.estarap1.binding.BottomNavigationBindingImpl;
import jp.brabemex.android.estarap1.binding.ButtonBinding;
import jp.brabemex.android.estarap1.binding.CircleStatusBindingImpl;
import jp.brabemex.android.estarap1.binding.ClickableTextBindingImpl;
import jp.brabemex.android.estarap1.binding.ContainerFrameBindingImpl;
import jp.brabemex.android.estarap1.binding.CoordinatorContainerBindingImpl;
import jp.brabemex.android.estarap1.binding.DetailTextBindingImpl;
import jp.brabemex.android.estarap1.binding.EditorButtonsBindingImpl;
import jp.brabemex.android.estarap1.binding.EditorMainBinding;
import jp.brabemex.android.estarap1.binding.EditorSettingsBinding;
import jp.brabemex.android.estarap1.binding.EditorToolbarBinding;
import jp.brabemex.android.estarap1.binding.EpisodeRowBindingImpl;
import jp.brabemex.android.estarap1.binding.FrameBinding;
import jp.brabemex.android.estarap1.binding.FrameContainerBindingImpl;
import jp.brabemex.android.estarap1.binding.ActivityTicketListBinding;
import jp.brabemex.android.estarap1.binding.FrameLayoutImplBinding;
import jp.brabemex.android.estarap1.binding.ItemActionBinding;
import jp.brabemex.android.estarap1.binding.ListItemEpisodeBindingImpl;
import jp.brabemex.android.estarap1.binding.NovelBackupDetailBindingImpl;
import jp.brabemex.android.estarap1.binding.NovelEditBinding;
import jp.brabemex.android.estarap1.binding.NovelIndexBindingImpl;
import jp.brabemex.android.estarap1.binding.NovelPageEditorBindingImpl;
import jp.brabemex.android.estarap1.binding.PageTitleBinding;
import jp.brabemex.android.estarap1.binding.PageTitleInputBindingImpl;
import jp.brabemex.android.estarap1.binding.PurchaseListBindingImpl;
import jp.brabemex.android.estarap1.binding.TicketPriceBinding;
import jp.brabemex.android.estarap1.binding.WebViewBindingImpl;
import jp.brabemex.android.estarap1.binding.WorkEditorBinding;

/**
 * Unknown layout ids and unknown tags produce null or 0 instead of an exception; only a known
 * layout whose root tag is missing or different throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal numbers run from 1 to 32 with no gaps or repeats. They must stay above 0 because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as a layout this
   * mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYARRANGENOVEL = 1;

  private static final int LAYOUT_ACTIVITYBACKUPNOVEL = 2;

  private static final int LAYOUT_ACTIVITYEDITOR = 3;

  private static final int LAYOUT_ACTIVITYSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYTICKETLIST = 5;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 6;

  private static final int LAYOUT_ARRANGEEPISODELISTITEM = 7;

  private static final int LAYOUT_ARRANGEPAGELISTITEM = 8;

  private static final int LAYOUT_BACKUPNOVELLISTITEM = 9;

  private static final int LAYOUT_BACKUPPAGELISTITEM = 10;

  private static final int LAYOUT_DRAWEREDITOR = 11;

  private static final int LAYOUT_FRAGMENTARRANGENOVEL = 12;

  private static final int LAYOUT_FRAGMENTBACKUPDETAIL = 13;

  private static final int LAYOUT_FRAGMENTBACKUPNOVEL = 14;

  private static final int LAYOUT_FRAGMENTCREATORBOTTOMNAVIGATION = 15;

  private static final int LAYOUT_FRAGMENTEDITPAGE = 16;

  private static final int LAYOUT_FRAGMENTEDITOR = 17;

  private static final int LAYOUT_FRAGMENTESTARBOTTOMNAVIGATION = 18;

  private static final int LAYOUT_FRAGMENTNOVELLIST = 19;

  private static final int LAYOUT_FRAGMENTSETTINGS = 20;

  private static final int LAYOUT_FRAGMENTTICKETLIST = 21;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 22;

  private static final int LAYOUT_ITEMTABLAYOUT = 23;

  private static final int LAYOUT_LISTITEMCHAPTERSORT = 24;

  private static final int LAYOUT_LISTITEMEPISODE = 25;

  private static final int LAYOUT_LISTITEMTICKET = 26;

  private static final int LAYOUT_VIEWEDITORMENU = 27;

  private static final int LAYOUT_VIEWLOADABLEBUTTON = 28;

  private static final int LAYOUT_VIEWNOVELBACKUPDETAILTITLE = 29;

  private static final int LAYOUT_VIEWNOVELEPISODETITLEINPUT = 30;

  private static final int LAYOUT_VIEWNOVELPAGEBODYINPUT = 31;

  /**
   * The last constant, 32, equals the number of layouts, so a new layout would take 33 and need a
   * put, a switch case and a tag entry.
   */
  private static final int LAYOUT_VIEWNOVELPAGEPUBLISHBUTTON = 32;

  /**
   * Keys are R.layout resource ids and values are the internal numbers above. 32 is only a
   * starting capacity, and the array grows if more entries are put.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Each put pairs one layout with its constant. A layout left out here is never bound by
    // getDataBinder, even if it has a switch case, because the lookup returns 0 for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_arrange_novel, LAYOUT_ACTIVITYARRANGENOVEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_backup_novel, LAYOUT_ACTIVITYBACKUPNOVEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_editor, LAYOUT_ACTIVITYEDITOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ticket_list, LAYOUT_ACTIVITYTICKETLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.arrange_episode_list_item, LAYOUT_ARRANGEEPISODELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.arrange_page_list_item, LAYOUT_ARRANGEPAGELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.backup_novel_list_item, LAYOUT_BACKUPNOVELLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.backup_page_list_item, LAYOUT_BACKUPPAGELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_editor, LAYOUT_DRAWEREDITOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_arrange_novel, LAYOUT_FRAGMENTARRANGENOVEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_backup_detail, LAYOUT_FRAGMENTBACKUPDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_backup_novel, LAYOUT_FRAGMENTBACKUPNOVEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_creator_bottom_navigation, LAYOUT_FRAGMENTCREATORBOTTOMNAVIGATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_page, LAYOUT_FRAGMENTEDITPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_editor, LAYOUT_FRAGMENTEDITOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_estar_bottom_navigation, LAYOUT_FRAGMENTESTARBOTTOMNAVIGATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_novel_list, LAYOUT_FRAGMENTNOVELLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ticket_list, LAYOUT_FRAGMENTTICKETLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tablayout, LAYOUT_ITEMTABLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_chapter_sort, LAYOUT_LISTITEMCHAPTERSORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_episode, LAYOUT_LISTITEMEPISODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_ticket, LAYOUT_LISTITEMTICKET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_editor_menu, LAYOUT_VIEWEDITORMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_loadable_button, LAYOUT_VIEWLOADABLEBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_novel_backup_detail_title, LAYOUT_VIEWNOVELBACKUPDETAILTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_novel_episode_title_input, LAYOUT_VIEWNOVELEPISODETITLEINPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_novel_page_body_input, LAYOUT_VIEWNOVELPAGEBODYINPUT);
        // After this block each constant from 1 to 32 is the value for exactly one layout.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_novel_page_publish_button, LAYOUT_VIEWNOVELPAGEPUBLISHBUTTON);
  }

  /**
   * Traced example: for R.layout.fragment_editor the lookup yields 17 and case
   * LAYOUT_FRAGMENTEDITOR runs. A root view tagged "layout/fragment_editor_0" then produces a new
   * EditorMainBinding. An unmapped layout id returns null without reading the tag at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that is not in the table is absent from the SparseIntArray, so get gives 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The > 0 test skips the tag check for layouts this mapper does not know, sending them
    // straight to the final null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag fails with a RuntimeException instead of returning null, because no case can
      // match it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each internal number from 1 to 32 has a case, and each case either returns a binding or
      // throws. So control leaves the switch only if the lookup held some other value, and the
      // table above holds none.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYARRANGENOVEL: {
          // The literal is the receiver of equals, so a tag of another type, such as an Integer,
          // simply fails the test and reaches the throw.
          if ("layout/activity_arrange_novel_0".equals(tag)) {
            // Each call builds a new binding from the given component and view; this mapper caches
            // nothing between calls.
            return new ContainerFrameBindingImpl(component, view);
          }
          // A known layout with a different tag is rejected, and the message names the layout and
          // appends the tag that was received.
          throw new IllegalArgumentException("The tag for activity_arrange_novel is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBACKUPNOVEL: {
          if ("layout/activity_backup_novel_0".equals(tag)) {
            return new FrameContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup_novel is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITOR: {
          if ("layout/activity_editor_0".equals(tag)) {
            return new CoordinatorContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            // The layout name and the binding class name differ here, as in many cases, so read
            // the case body, not the name, to see which class a layout gets.
            return new FrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTICKETLIST: {
          if ("layout/activity_ticket_list_0".equals(tag)) {
            // activity_ticket_list and fragment_ticket_list (21) go to different classes:
            // ActivityTicketListBinding here and PurchaseListBindingImpl in the later case.
            return new ActivityTicketListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ticket_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new FrameLayoutImplBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ARRANGEEPISODELISTITEM: {
          if ("layout/arrange_episode_list_item_0".equals(tag)) {
            return new ItemActionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for arrange_episode_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ARRANGEPAGELISTITEM: {
          if ("layout/arrange_page_list_item_0".equals(tag)) {
            return new ArrangePageListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for arrange_page_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BACKUPNOVELLISTITEM: {
          if ("layout/backup_novel_list_item_0".equals(tag)) {
            return new ClickableTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for backup_novel_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BACKUPPAGELISTITEM: {
          if ("layout/backup_page_list_item_0".equals(tag)) {
            return new DetailTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for backup_page_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWEREDITOR: {
          if ("layout/drawer_editor_0".equals(tag)) {
            return new NovelIndexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARRANGENOVEL: {
          if ("layout/fragment_arrange_novel_0".equals(tag)) {
            return new ArrangeNovelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_arrange_novel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBACKUPDETAIL: {
          if ("layout/fragment_backup_detail_0".equals(tag)) {
            return new NovelBackupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_backup_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBACKUPNOVEL: {
          if ("layout/fragment_backup_novel_0".equals(tag)) {
            return new BackupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_backup_novel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATORBOTTOMNAVIGATION: {
          if ("layout/fragment_creator_bottom_navigation_0".equals(tag)) {
            return new BottomNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_creator_bottom_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPAGE: {
          if ("layout/fragment_edit_page_0".equals(tag)) {
            return new NovelPageEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITOR: {
          if ("layout/fragment_editor_0".equals(tag)) {
            return new EditorMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTESTARBOTTOMNAVIGATION: {
          if ("layout/fragment_estar_bottom_navigation_0".equals(tag)) {
            return new EditorToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_estar_bottom_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOVELLIST: {
          if ("layout/fragment_novel_list_0".equals(tag)) {
            return new WorkEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_novel_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            // fragment_settings (20) is bound by EditorSettingsBinding, while activity_settings
            // (4) is bound by FrameBinding.
            return new EditorSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTICKETLIST: {
          if ("layout/fragment_ticket_list_0".equals(tag)) {
            return new PurchaseListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ticket_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new WebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABLAYOUT: {
          if ("layout/item_tablayout_0".equals(tag)) {
            return new CircleStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tablayout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHAPTERSORT: {
          if ("layout/list_item_chapter_sort_0".equals(tag)) {
            return new EpisodeRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chapter_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEPISODE: {
          if ("layout/list_item_episode_0".equals(tag)) {
            return new ListItemEpisodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_episode is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTICKET: {
          if ("layout/list_item_ticket_0".equals(tag)) {
            return new TicketPriceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEDITORMENU: {
          if ("layout/view_editor_menu_0".equals(tag)) {
            return new EditorButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_editor_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADABLEBUTTON: {
          if ("layout/view_loadable_button_0".equals(tag)) {
            return new ActionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_loadable_button is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNOVELBACKUPDETAILTITLE: {
          if ("layout/view_novel_backup_detail_title_0".equals(tag)) {
            return new PageTitleInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_novel_backup_detail_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNOVELEPISODETITLEINPUT: {
          if ("layout/view_novel_episode_title_input_0".equals(tag)) {
            return new PageTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_novel_episode_title_input is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNOVELPAGEBODYINPUT: {
          if ("layout/view_novel_page_body_input_0".equals(tag)) {
            return new NovelEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_novel_page_body_input is invalid. Received: " + tag);
        }
        // The last case, 32, closes the range that the lookup can return.
        case  LAYOUT_VIEWNOVELPAGEPUBLISHBUTTON: {
          if ("layout/view_novel_page_publish_button_0".equals(tag)) {
            return new ButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_novel_page_publish_button is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, and null
    // reports that this mapper has no binding for it.
    return null;
  }

  /**
   * This overload takes a layout whose root is several views; only the first view's tag is
   * consulted.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so index 0 below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a null tag on views[0] still throws. A non-null tag matches nothing on
      // this path and falls through.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Each path that does not throw ends here, so this overload never returns a binding for these
    // layouts.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the HashMap is touched, so InnerLayoutIdLookup is not
    // initialized by such calls.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_webview_0" gives R.layout.fragment_webview. Any string not spelled
    // exactly like a key gives null from the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Returning a null Integer from an int method would unbox it and throw NullPointerException,
    // so a missing key becomes 0, the same not-found value the layout lookup uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so only localId 0 yields a string ("_all")
    // and every other id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and a new mapper instance are created on each call, with a capacity of 1 for the
    // single dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The name is fully qualified because that class has the same simple name as this one, so it
    // cannot be imported here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This holder's table is built when the nested class is first used, which happens on the first
   * convertBrIdToString call and not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry.
      sKeys.put(0, "_all");
    }
  }

  /**
   * This is also a lazy holder: its HashMap is filled on the first getLayoutId call that has a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, and values are R.layout
     * ids; 32 is a starting capacity, not a limit.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Each tag here must be spelled exactly like the literal in the matching switch case, or
      // getLayoutId and getDataBinder will disagree about the same view.
      sKeys.put("layout/activity_arrange_novel_0", R.layout.activity_arrange_novel);
      sKeys.put("layout/activity_backup_novel_0", R.layout.activity_backup_novel);
      sKeys.put("layout/activity_editor_0", R.layout.activity_editor);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_ticket_list_0", R.layout.activity_ticket_list);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/arrange_episode_list_item_0", R.layout.arrange_episode_list_item);
      sKeys.put("layout/arrange_page_list_item_0", R.layout.arrange_page_list_item);
      sKeys.put("layout/backup_novel_list_item_0", R.layout.backup_novel_list_item);
      sKeys.put("layout/backup_page_list_item_0", R.layout.backup_page_list_item);
      sKeys.put("layout/drawer_editor_0", R.layout.drawer_editor);
      sKeys.put("layout/fragment_arrange_novel_0", R.layout.fragment_arrange_novel);
      sKeys.put("layout/fragment_backup_detail_0", R.layout.fragment_backup_detail);
      sKeys.put("layout/fragment_backup_novel_0", R.layout.fragment_backup_novel);
      sKeys.put("layout/fragment_creator_bottom_navigation_0", R.layout.fragment_creator_bottom_navigation);
      sKeys.put("layout/fragment_edit_page_0", R.layout.fragment_edit_page);
      sKeys.put("layout/fragment_editor_0", R.layout.fragment_editor);
      sKeys.put("layout/fragment_estar_bottom_navigation_0", R.layout.fragment_estar_bottom_navigation);
      sKeys.put("layout/fragment_novel_list_0", R.layout.fragment_novel_list);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_ticket_list_0", R.layout.fragment_ticket_list);
      sKeys.put("layout/fragment_webview_0", R.layout.fragment_webview);
      sKeys.put("layout/item_tablayout_0", R.layout.item_tablayout);
      sKeys.put("layout/list_item_chapter_sort_0", R.layout.list_item_chapter_sort);
      sKeys.put("layout/list_item_episode_0", R.layout.list_item_episode);
      sKeys.put("layout/list_item_ticket_0", R.layout.list_item_ticket);
      sKeys.put("layout/view_editor_menu_0", R.layout.view_editor_menu);
      sKeys.put("layout/view_loadable_button_0", R.layout.view_loadable_button);
      sKeys.put("layout/view_novel_backup_detail_title_0", R.layout.view_novel_backup_detail_title);
      sKeys.put("layout/view_novel_episode_title_input_0", R.layout.view_novel_episode_title_input);
      sKeys.put("layout/view_novel_page_body_input_0", R.layout.view_novel_page_body_input);
      // There is one entry per constant, so a tag resolves back to the same layout id that
      // INTERNAL_LAYOUT_ID_LOOKUP translates for the switch.
      sKeys.put("layout/view_novel_page_publish_button_0", R.layout.view_novel_page_publish_button);
    }
  }
}
