package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.produto.ViewProduto;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Adapter for ViewProduto rows kept in an Object list (catalogue); getView casts each element to
 * that type.
 */
public class ProdutoAdapter extends ArrayAdapter<Object> {
	private int resource = 0;

	public ProdutoAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Fills one product row (code, description, price of the chosen table and stock with its
	 * unit); the layout must contain rowProduto.
	 */
	public void populateDataForRow(View parentView, ViewProduto item, int position) {
		View infoView = parentView.findViewById(R.id.rowProduto);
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
			TextView txtDescricao = (TextView) infoView.findViewById(R.id.txtDescricao);
			TextView txtPreco = (TextView) infoView.findViewById(R.id.txtPreco);
			TextView txtEstoque = (TextView) infoView.findViewById(R.id.txtEstoque);

			txtCodigo.setText(item.getCodigo());
			txtDescricao.setText(item.getDescricao());
			txtPreco.setText(Funcoes.getFmtValue(Tipo.MOEDA, item.getPreco()));
			txtEstoque.setText(Funcoes.getFmtValue(Tipo.QTADE, item.getEstoque()) + " " + item.getUnidade());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		ViewProduto item = (ViewProduto) getItem(position);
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
