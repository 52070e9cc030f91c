package jp.brabemex.android.estarap1.ui.purchase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import jp.brabemex.android.estarap1.R;

/** Hosts the read-ticket purchase list; the tabs' navigators start it. */
public final class TicketListActivity extends AppCompatActivity implements TicketListFragment.Navigator {
    private static final String TAG = "TicketListFragment";

    private TicketListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
        Fragment found = getSupportFragmentManager().findFragmentByTag(TAG);
        if (found instanceof TicketListFragment) {
            fragment = (TicketListFragment) found;
        } else {
            fragment = TicketListFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, fragment, TAG).commit();
        }
        fragment.setNavigator(this);
    }

    // Back closes only when the fragment allows it (not while purchasing).
    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }

    @Override
    public void close() {
        finish();
    }
}
