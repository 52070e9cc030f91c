/*
 * Shows a list of purchasable ticket products and passes user actions to a view model. When the
 * view is created, the fragment builds a PurchaseTicketService, a TicketListViewModel on top of it
 * and an adapter, and binds them to the layout. It then subscribes to the view model's product
 * list and message streams, and finally starts the first fetch. Product lists go to the adapter.
 * Messages appear as a snackbar or as dialogs whose buttons call back into the view model to
 * refetch or retry. Purchase clicks reach the view model together with the host activity, and back
 * navigation reaches the host Navigator only when no purchase is running.
 */
package jp.brabemex.android.estarap1.ui.purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.brabemex.android.estarap1.R;
import jp.brabemex.android.estarap1.data.iab.ProductItem;
import jp.brabemex.android.estarap1.data.iab.PurchaseTicketService;
import jp.brabemex.android.estarap1.databinding.FragmentTicketListBinding;
import jp.brabemex.android.estarap1.model.message.AlertDialogData;
import jp.brabemex.android.estarap1.model.message.AlertMessage;
import jp.brabemex.android.estarap1.ui.extensions.LiveDataExtKt;

/**
 * Implements the adapter's Listener so that purchase clicks on rows arrive in onClickPurchase.
 */
public final class TicketListFragment extends Fragment implements TicketListAdapter.Listener {
    public static final Companion Companion = new Companion();

    public interface Navigator {
        void close();
    }

    public TicketListAdapter adapter;
    public FragmentTicketListBinding binding;
    public PurchaseTicketService purchaseTicketService;
    /**
     * Set by the host through setNavigator; while it is null, onBackPressed closes nothing.
     */
    private Navigator navigator;
    public TicketListViewModel viewModel;

    public final TicketListAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(TicketListAdapter adapter) {
        this.adapter = adapter;
    }

    public final FragmentTicketListBinding getBinding() {
        return binding;
    }

    public final void setBinding(FragmentTicketListBinding binding) {
        this.binding = binding;
    }

    public final void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public final PurchaseTicketService getPurchaseTicketService() {
        return purchaseTicketService;
    }

    public final void setPurchaseTicketService(PurchaseTicketService purchaseTicketService) {
        this.purchaseTicketService = purchaseTicketService;
    }

    public final TicketListViewModel getViewModel() {
        return viewModel;
    }

    public final void setViewModel(TicketListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ticket_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets LiveData expressions in the layout follow this fragment's lifecycle and update
        // while it is active.
        binding.setLifecycleOwner(this);
        // A new service and view model are built each time the view is created, so a recreated
        // view does not keep the previous instances.
        purchaseTicketService = new PurchaseTicketService(requireContext());
        viewModel = new TicketListViewModel(purchaseTicketService);

        // The listener must be set before rows are clicked, or the clicks have no receiver.
        adapter = new TicketListAdapter(requireContext());
        adapter.setListener(this);

        binding.setPurchaseViewModel(viewModel);
        binding.itemList.setAdapter(adapter);

        binding.toolbar.setNavigationOnClickListener(clickedView -> onBackPressed());

        // Observers are registered before fetchProducts starts the first load.
        observeDataChanges();
        observeMessages();

        viewModel.fetchProducts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties viewCache once the view hierarchy is gone.
        clearViewCache();
    }

    private void observeDataChanges() {
        LiveDataExtKt.observe(viewModel.getProductItems(), this, productList -> {
            // A null list is ignored and the adapter keeps its current items. Unit.INSTANCE is
            // returned because the observer is a Kotlin function that returns Unit.
            if (productList == null) return Unit.INSTANCE;
            // toList hands the adapter a separate copy, not the live collection.
            adapter.setItems(kotlin.collections.CollectionsKt.toList(productList));
            return Unit.INSTANCE;
        });
    }

    private void observeMessages() {
        viewModel.getSnackbarMessage().subscribe(
                message -> Snackbar.make(binding.contentArea, message, Snackbar.LENGTH_LONG).show()
        );
        viewModel.getSimpleAlert().subscribe(
                dialogData -> showSimpleCloseAlert(dialogData.getTitle(), dialogData.getMessage(), dialogData.getAction())
        );
        observeAlertMessage();
        observeRetry();
    }

    private void observeAlertMessage() {
        viewModel.getRefetchAlert().subscribe(
                alertMessageData -> showRefetchDialog(alertMessageData));
    }

    private void showRefetchDialog(AlertMessage alertMessage) {
        Context context = getContext();
        // getContext is null once the fragment is detached, and then no dialog is shown.
        if (context == null) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(alertMessage.getTitle())
                .setMessage(alertMessage.getMessage())
                .setPositiveButton(R.string.label_refetch, (dialog, whichButton) -> viewModel.fetchProducts())
                .setNegativeButton(getString(R.string.label_close), (dialog, whichButton) -> {
                });

        alert.show();
    }

    private void observeRetry() {
        viewModel.getRetryAlert().subscribe(
                alertMessageData -> showRetryDialog(alertMessageData));
    }

    private void showRetryDialog(AlertMessage alertMessage) {
        Context context = getContext();
        if (context == null) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(alertMessage.getTitle())
                .setMessage(alertMessage.getMessage())
                .setPositiveButton(R.string.label_retry, (dialog, whichButton) -> viewModel.retry())
                .setNegativeButton(getString(R.string.label_close), (dialog, whichButton) -> {
                });

        alert.show();
    }

    private void showSimpleCloseAlert(String title, String message, String action) {
        Context context = getContext();
        if (context == null) return;

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(action, (dialog, whichButton) -> {
                })
                .show();
    }

    @Override
    public void onClickPurchase(ProductItem item) {
        FragmentActivity activity = getActivity();
        // If the fragment is not attached to an activity, the click is dropped and no purchase
        // starts.
        if (activity != null) {
            viewModel.purchase(item, activity);
        }
    }

    // Closes only once the purchasing state is known to be false.
    public final void onBackPressed() {
        // Both a null value (no state published yet) and true block closing; only an explicit
        // false reaches navigator.close.
        Boolean purchasing = viewModel.getPurchasing().getValue();
        if (purchasing != null && !purchasing) {
            Navigator navigator = this.navigator;
            if (navigator != null) {
                navigator.close();
            }
        }
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Views are keyed by Integer in insertion order, and the map is emptied on every
     * onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes no arguments, so a fragment built here gets its service, view model and adapter
         * only in onViewCreated.
         */
        public final TicketListFragment newInstance() {
            return new TicketListFragment();
        }
    }

}
