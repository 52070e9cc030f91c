package jp.brabemex.android.estarap1.ui.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import java.util.Collections;
import java.util.List;

import jp.brabemex.android.estarap1.binding.TicketItemBinding;
import jp.brabemex.android.estarap1.data.iab.ProductItem;

/** The ticket rows (list_item_ticket through its binding); a row's button buys its ticket. */
public final class TicketListAdapter extends BaseAdapter {
    public interface Listener {
        void onClickPurchase(ProductItem item);
    }

    private final LayoutInflater inflater;
    private List<ProductItem> items = Collections.emptyList();
    private Listener listener;

    public TicketListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketItemBinding binding = convertView == null
                ? TicketItemBinding.inflate(inflater, parent, false) : DataBindingUtil.getBinding(convertView);
        ProductItem item = getItem(position);
        binding.setTicket(item);
        binding.setClickListener(view -> {
            if (listener != null) listener.onClickPurchase(item);
        });
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
