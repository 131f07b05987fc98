package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.entidade.ViewEntidade;

import sys.commerce.R;

/**
 * Adapter for seller rows (ViewEntidade from the server) kept in an Object list; getView casts each element to
 * that type.
 */
public class VendedorAdapter extends ArrayAdapter<Object> {
	private int resource = 0;

	public VendedorAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Fills one seller row: code, name and CPF. The layout must contain rowVendedor.
	 */
	public void populateDataForRow(View parentView, ViewEntidade item, int position) {
		View infoView = parentView.findViewById(R.id.rowVendedor);
		infoView.setMinimumHeight(48);
		// alterando a cor da linha
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtCodigo = (TextView) infoView.findViewById(R.id.txtCodigo);
			TextView txtNomeRazao = (TextView) infoView.findViewById(R.id.txtNomeRazao);
			TextView txtCpfCnpj = (TextView) infoView.findViewById(R.id.txtCpfCnpj);

			txtCodigo.setText(String.valueOf(item.getId()));
			txtNomeRazao.setText(item.getNomeRazao());
			txtCpfCnpj.setText(item.getCpfCnpj());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		ViewEntidade item = (ViewEntidade) getItem(position);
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
