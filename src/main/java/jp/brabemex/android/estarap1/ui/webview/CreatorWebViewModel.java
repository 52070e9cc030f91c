/*
 * Decides how a WebView handles creator pages: which URLs it loads, which become
 * navigation-decision or external-link events, which pages skip the cache, and how far back a back
 * press should go. onPageLoaded records the current page, and shouldLoadURL later reads it. All
 * URL checks go through the inherited URL matcher.
 */
package jp.brabemex.android.estarap1.ui.webview;

import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import jp.brabemex.android.estarap1.event.Event;
import jp.brabemex.android.estarap1.ui.extensions.WebBackForwardListExtKt;
import jp.brabemex.android.estarap1.ui.extensions.WebViewExtKt;

public final class CreatorWebViewModel extends WebViewModel {
  private Uri pageUrl;

  private void popBackIfUrlIsTextUpload(Uri url) {
    if( this.getUrlMatcher().isTextUploadUrl(url) ) {
      // Posts a NavigationEvent with code 2, but only for a URL that matches the text-upload rule.
      this.getNavigationEvent().post((WebNavigationRules.NavigationEvent)(new WebNavigationRules.NavigationEvent(2)));
    }
  }

  @Override
  public void onPageLoaded(Uri uri) {
    this.pageUrl = uri;
  }

  @Override
  public boolean shouldLoadURL(Uri uri) {
    // A navigation decision is checked before the external-URL test. Either match cancels the load
    // by returning false.
    WebNavigationRules.NavigationDecision navDecision = this.getUrlMatcher().findNavigationDecision(uri);
    if(navDecision != null) {
      this.getNavigationDecision().post(navDecision);
      // Tests the page recorded by onPageLoaded, not the requested uri. It is null until the first
      // page loads, so the check is skipped then.
      Uri it = this.pageUrl;
      if(it != null) {
        this.popBackIfUrlIsTextUpload(it);
      }

      return false;
    } else if(this.getUrlMatcher().isExternalUrl(uri)) {
      this.getExternalUrlEvent().post(new Event<>(uri.toString()));
      return false;
    } else {
      return true;
    }
  }

  @Override
  public boolean shouldPageBackreload(Uri fromUri, Uri toUri) {
    // Entry to creator gives true; creator to entry gives false.
    return (this.getUrlMatcher().isCreatorEntryUrl(fromUri) || this.getUrlMatcher().isCreatorUrl(fromUri)) && this.getUrlMatcher().isCreatorUrl(toUri);
  }

  @Override
  public boolean shouldPageBeNonCache(String url) {
    Uri uri = Uri.parse(url);
    // Either of the two non-cache rules is enough.
    return uri == null?false:(this.getUrlMatcher().isNonCacheUrl(uri)?true: this.getUrlMatcher().isNonCachePageUrl(uri));
  }

  // Finds how many steps back the nearest creator page lies, when going back from a creator page to an entry page.
  @Override
  public AdjustBackPageInfo adjustBackPage(WebBackForwardList bwList) {

    int curIndex = bwList.getCurrentIndex();
    WebHistoryItem curItem = bwList.getCurrentItem();
    WebHistoryItem backItem = WebBackForwardListExtKt.getBackItem(bwList);
    AdjustBackPageInfo result=null;

    if( curItem != null && backItem != null) {
      Uri curUri = Uri.parse(curItem.getUrl());
      boolean curDestCheck = curUri != null ? getUrlMatcher().isCreatorUrl(curUri) : false;

      Uri backUri = Uri.parse(backItem.getUrl());
      boolean backDestCheck = backUri != null ? getUrlMatcher().isCreatorEntryUrl(backUri) : false;

      class CreatorUrlCheck extends Lambda<Boolean> implements Function1<String, Boolean> { //(String) -> Boolean
        CreatorUrlCheck() {
          super(1);
        }
        @Override
        public final Boolean invoke(String it) {
          Uri uri = Uri.parse(it);
          return uri != null ? getUrlMatcher().isCreatorUrl(uri) : false;
        }
      }

      WebHistoryItem trgItem = null;

      Integer trgPos = WebViewExtKt.backSearch(bwList, true, new CreatorUrlCheck());

      if(trgPos != null) {
        trgItem = bwList.getItemAtIndex(trgPos.intValue());
      }

      if( curDestCheck && backDestCheck && trgItem != null) {
        // With the current index at 5 and the found creator page at 2, backStep is -3.
        int backStep = trgPos.intValue() - curIndex;
        String curUrl = curItem.getUrl();
        String trgUrl = trgItem.getUrl();

        result= new AdjustBackPageInfo(backStep, curUrl, trgUrl);
      }
    }

// Stays null unless the current page is a creator page, the previous one is an entry page, and the
// search found a creator page.
return result;
  }
}
