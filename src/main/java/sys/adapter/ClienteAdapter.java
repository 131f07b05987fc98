/*
 * Shows ViewEntidade records as list rows. getView casts the item at the position and reuses or
 * builds a LinearLayout holding the inflated resource. populateDataForRow then alternates the
 * background by position and writes the fields. Text is set as returned by the getters, apart from
 * the id turned into a string and the municipality shown as name/UF. An icon reflects whether the
 * situation code equals 1.
 */
package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.entidade.ViewEntidade;

import sys.commerce.R;

public class ClienteAdapter extends ArrayAdapter<Object> {
	/**
	 * Layout resource id inflated into each new row container.
	 */
	private int resource = 0;

	public ClienteAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * The background alternates: even positions get the base drawable, odd ones the alternate.
	 * getMunicipio() must be non-null because its name and UF are read without a check. A null
	 * item leaves a recycled row's old text in place.
	 */
	public void populateDataForRow(View parentView, ViewEntidade item, int position) {
		View infoView = parentView.findViewById(R.id.rowCliente);
		infoView.setMinimumHeight(48);
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtCodigo = (TextView) infoView.findViewById(R.id.txtCodigo);
			TextView txtNomeRazao = (TextView) infoView.findViewById(R.id.txtNomeRazao);
			TextView txtNomeFant = (TextView) infoView.findViewById(R.id.txtNomeFant);
			TextView txtCnpjCpf = (TextView) infoView.findViewById(R.id.txtCpfCnpj);
			TextView txtIeRg = (TextView) infoView.findViewById(R.id.txtIeRg);
			TextView txtTelefone = (TextView) infoView.findViewById(R.id.txtTelefone);
			TextView txtCelular = (TextView) infoView.findViewById(R.id.txtCelular);
			TextView txtFax = (TextView) infoView.findViewById(R.id.txtFax);
			TextView txtMunicipio = (TextView) infoView.findViewById(R.id.txtMunicipio);
			TextView txtBairro = (TextView) infoView.findViewById(R.id.txtBairro);
			TextView txtCEP = (TextView) infoView.findViewById(R.id.txtCEP);
			TextView txtSituacao = (TextView) infoView.findViewById(R.id.txtSituacao);
			ImageView imgSituacao = (ImageView) infoView.findViewById(R.id.imgSituacao);

			txtCodigo.setText(String.valueOf(item.getId()));
			txtNomeRazao.setText(item.getNomeRazao());
			txtNomeFant.setText(item.getNomeFant());
			txtCnpjCpf.setText(item.getCpfCnpj());
			txtIeRg.setText(item.getRgIe());
			txtTelefone.setText(item.getTelefone());
			txtCelular.setText(item.getCelular());
			txtFax.setText(item.getFax());
			txtBairro.setText(item.getBairro());
			// Name and state are joined by a slash, so name "Campinas" with UF "SP" gives
			// "Campinas/SP".
			txtMunicipio.setText(item.getMunicipio().getNome() + "/" + item.getMunicipio().getUf());
			txtCEP.setText(item.getCep());
			txtSituacao.setText(item.getStrSituacao());

			// Only situation 1 gets the apply icon. The values 0 and 2, and any other value
			// including negatives, show the cancel icon. Both branches set the image, so a
			// recycled row never keeps a stale icon.
			if (item.getSituacao() != 1) {
				imgSituacao.setImageResource(R.drawable.cancel_x48);				
			} else {
				imgSituacao.setImageResource(R.drawable.apply_x48);				
			}
		}
	}

	/**
	 * A recycled convertView is cast to LinearLayout, which holds only because every new row is
	 * created as one below.
	 */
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
			// With attachToRoot true the resource is added as a child of the new container.
			// rowCliente is later found inside it.
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
