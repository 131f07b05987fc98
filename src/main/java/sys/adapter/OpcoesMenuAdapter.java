/*
 * Feeds OpcoesMenu entries to an adapter view through BaseAdapter. The count and items come
 * straight from the list given to the constructor. Each getView call inflates row_menu and sets
 * the option's name and image.
 */
package sys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import model.business.menu.OpcoesMenu;

import sys.commerce.R;

public class OpcoesMenuAdapter extends BaseAdapter {
	private List<OpcoesMenu> lista = null;
	private Context contexto = null;
	
	public OpcoesMenuAdapter(Context contexto, List<OpcoesMenu> lista) {
		this.lista = lista;
		this.contexto = contexto;
	}
	
	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	/**
	 * Every position reports id 0, so the ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		OpcoesMenu opcoesmenu = lista.get(position);
		// convertview is not used, so each call inflates a new row. With a null root the inflated
		// layout is returned without a parent.
		View linha = LayoutInflater.from(contexto).
				inflate(R.layout.row_menu, null);
		TextView txtNome = (TextView) linha.findViewById(R.id.txtItemMenu);
		txtNome.setText(opcoesmenu.getNome());
		ImageView img = (ImageView) linha.findViewById(R.id.imgItemMenu);
		// getImagem() is passed to setImageResource, so it must be a drawable resource id.
		img.setImageResource(opcoesmenu.getImagem());
		return linha;
	}

}
