/*
 * Displays Empresa records as list rows. getView casts the item at a position, reuses a recycled
 * LinearLayout or inflates the constructor's resource into a new one, and passes both to
 * populateDataForRow. That method alternates the background by position and fills fourteen text
 * fields. Only the registration date goes through Funcoes.getFmtValue. Everything else is the
 * getter's value, the id converted with String.valueOf, or a name and state pair.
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

import model.business.empresa.Empresa;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

public class EmpresaAdapter extends ArrayAdapter<Object> {
	/**
	 * Layout resource id inflated into each new row container.
	 */
	private int resource = 0;

	public EmpresaAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Position parity picks the background: even positions get the base drawable and odd ones the
	 * alternate. The fields are written only for a non-null item, and getMunicipio() must then be
	 * non-null as well.
	 */
	public void populateDataForRow(View parentView, Empresa item, int position) {
		View infoView = parentView.findViewById(R.id.rowEmpresa);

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
			TextView txtCad = (TextView) infoView.findViewById(R.id.txtCadastro);
			TextView txtTelefone = (TextView) infoView.findViewById(R.id.txtTelefone);
			TextView txtCelular = (TextView) infoView.findViewById(R.id.txtCelular);
			TextView txtFax = (TextView) infoView.findViewById(R.id.txtFax);
			TextView txtEmail = (TextView) infoView.findViewById(R.id.txtEmail);
			TextView txtEndereco = (TextView) infoView.findViewById(R.id.txtEndereco);
			TextView txtMunicipio = (TextView) infoView.findViewById(R.id.txtMunicipio);
			TextView txtBairro = (TextView) infoView.findViewById(R.id.txtBairro);
			TextView txtCEP = (TextView) infoView.findViewById(R.id.txtCEP);

			txtCodigo.setText(String.valueOf(item.getId()));
			txtNomeRazao.setText(item.getNomeRazao());
			txtNomeFant.setText(item.getNomeFant());
			txtCnpjCpf.setText(item.getCnpj());
			txtIeRg.setText(item.getIe());
			// The date is formatted as Tipo.DATA, while the other fields are set as the getters
			// return them.
			txtCad.setText(Funcoes.getFmtValue(Tipo.DATA, item.getDataCadastro()));
			txtTelefone.setText(item.getTelefone());
			txtCelular.setText(item.getCelular());
			txtFax.setText(item.getFax());
			txtEmail.setText(item.getEmail());
			txtEndereco.setText(item.getEndereco());
			txtBairro.setText(item.getBairro());
			// Joined with " - " here, e.g. "Campinas - SP", whereas ClienteAdapter uses a slash.
			txtMunicipio.setText(item.getMunicipio().getNome() + " - " + item.getMunicipio().getUf());
			txtCEP.setText(item.getCep());
		}
	}

	/**
	 * A non-null convertView is reused. It is assumed to be a LinearLayout created by this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		Empresa item = (Empresa) getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			// attachToRoot true nests the inflated resource inside the new container, where
			// rowEmpresa is searched for.
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
