/*
 * Shows the items of a sales order as list rows. The adapter is typed to PedidoVendaItem, so
 * getView needs no cast. It reuses or creates a LinearLayout row container and then calls
 * populateDataForRow. That method alternates the background by position, formats prices as
 * currency and quantity with Tipo.QTADE, and shows the status label only for cancelled items.
 */
package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.pedidoVenda.PedidoVendaItem;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

public class ItemsPedidoAdapter extends ArrayAdapter<PedidoVendaItem> {
	/**
	 * Layout resource id inflated into each new row.
	 */
	private int resource = 0;

	public ItemsPedidoAdapter(Context context, int _resource, 
			List<PedidoVendaItem> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * The background alternates by position parity. A null item skips the field writes, so a
	 * recycled row keeps its previous contents.
	 */
	public void populateDataForRow(View parentView, PedidoVendaItem item, int position) {
		View infoView = parentView.findViewById(R.id.rowItemPedido);
		// alterando a cor da linha
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}		
		infoView.setMinimumHeight(48);
		if (item != null) {
			// recuperando controles de tela
			TextView txtSeq = (TextView) infoView.findViewById(R.id.txtSeq);
			TextView txtCod = (TextView) infoView.findViewById(R.id.txtCod);
			TextView txtDesc = (TextView) infoView.findViewById(R.id.txtDesc);
			TextView txtVlUnit = (TextView) infoView.findViewById(R.id.txtVlUnit);
			TextView txtVlTotal = (TextView) infoView.findViewById(R.id.txtVlTotal);
			TextView txtQtd = (TextView) infoView.findViewById(R.id.txtQtd);
			TextView txtUn = (TextView) infoView.findViewById(R.id.txtUN);
			TextView txtSituacao = (TextView) infoView.findViewById(R.id.txtSituacao);
			TextView txtObs = (TextView) infoView.findViewById(R.id.txtObs);

			txtSeq.setText(String.valueOf(item.getSeq()));
			txtCod.setText(item.getCodProduto());
			txtDesc.setText(item.getDescricao());

			// The unit price and the partial total use Tipo.MOEDA, and the quantity below uses
			// Tipo.QTADE.
			txtVlUnit.setText(Funcoes.getFmtValue(Tipo.MOEDA, item.getVlUnit()));
			txtVlTotal.setText(Funcoes.getFmtValue(Tipo.MOEDA, item.getTotalParcial()));
			txtQtd.setText(Funcoes.getFmtValue(Tipo.QTADE, item.getQtd()));
			txtUn.setText(item.getUnidade());
			txtSituacao.setText(item.getStrStatus());
			txtObs.setText(item.getComplemento());

			// Only cancelado equal to 1 shows the label, on a light red background. Every other
			// value hides it with INVISIBLE, which keeps its space in the layout. Both branches
			// reset the background and visibility, so a recycled row that was cancelled does not
			// carry the red label over.
			if (item.getCancelado() != 1) {
				txtSituacao.setBackgroundResource(R.color.white);
				txtSituacao.setVisibility(View.INVISIBLE);
			} else {
				txtSituacao.setBackgroundResource(R.color.holo_red_light);
				txtSituacao.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		PedidoVendaItem item = getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, parentView, true);
		} else {
			// The cast holds because new rows are always built as LinearLayout.
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
