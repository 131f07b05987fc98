package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.pedidoVenda.PedidoVenda;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Adapter for the order list (FrmConsPedidos): PedidoVenda rows kept in an Object list.
 */
public class PedidoVendaAdapter extends ArrayAdapter<Object> {
	private int resource = 0;

	public PedidoVendaAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Fills one order row: number/series, emission, client, total, status and whether it was
	 * already sent to the server. The layout must contain rowPedido.
	 */
	public void populateDataForRow(View parentView, PedidoVenda item, int position) {
		View infoView = parentView.findViewById(R.id.rowPedido);
		infoView.setMinimumHeight(48);
		// alterando a cor da linha
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtNumero = (TextView) infoView.findViewById(R.id.txtNumero);
			TextView txtEmissao = (TextView) infoView.findViewById(R.id.txtEmissao);
			TextView txtCliente = (TextView) infoView.findViewById(R.id.txtCliente);
			TextView txtVlTotal = (TextView) infoView.findViewById(R.id.txtVlTotal);
			TextView txtSituacao = (TextView) infoView.findViewById(R.id.txtSituacao);

			txtNumero.setText(item.getStrNumSer());
			txtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, item.getDtHrEmissao()));
			txtCliente.setText(item.getCliente().getNomeRazao());
			txtVlTotal.setText(Funcoes.getFmtValue(Tipo.MOEDA, item.getVlTotal()));
			// sincronizado 1 = ja transmitido ao servidor
			txtSituacao.setText(item.getStrStatus() + (item.getSincronizado() == 1 ? " / TRANSMITIDO" : " / PENDENTE"));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		PedidoVenda item = (PedidoVenda) getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
