/*
 * Binds a list of Agenda objects to list rows. getView takes the item at a position and either
 * reuses the recycled row container or inflates the layout resource into a new LinearLayout, then
 * hands both to populateDataForRow. populateDataForRow alternates the row background by position
 * and writes each field through Funcoes.getFmtValue. It also colours the status label by the
 * SituacaoAgenda constant whose ordinal equals the item's status number. The list holds Object, so
 * every non-null entry must be an Agenda for the cast in getView to succeed.
 */
package sys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import model.business.agenda.Agenda;
import model.business.agenda.SituacaoAgenda;

import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.Tipo;

public class AgendaAdapter extends ArrayAdapter<Object> {
	/**
	 * Layout resource id inflated for every new row. It is set once in the constructor and never
	 * changed.
	 */
	private int resource = 0;

	public AgendaAdapter(Context context, int _resource, List<Object> _objects) {
		super(context, _resource, _objects);
		resource = _resource;
	}

	/**
	 * Even positions (0, 2, 4) get the base drawable and odd ones get the alternate. With a null
	 * item only background and height are applied, so a recycled row keeps the text it showed
	 * before.
	 */
	public void populateDataForRow(View parentView, Agenda item, int position) {
		View infoView = parentView.findViewById(R.id.row_agenda);
		infoView.setMinimumHeight(48);
		if (position % 2 == 0) {
			infoView.setBackgroundResource(R.drawable.artists_list_backgroundcolor);
		} else {
			infoView.setBackgroundResource(R.drawable.artists_list_background_alternate);
		}
		if (item != null) {
			// recuperando controles de tela
			TextView txtCodigo = (TextView) infoView.findViewById(R.id.txtCodigo);
			TextView txtEmissao = (TextView) infoView.findViewById(R.id.txtEmissao);
			TextView txtPrevisao = (TextView) infoView.findViewById(R.id.txtPrevisao);
			TextView txtTipoVisita = (TextView) infoView.findViewById(R.id.txtTipoVisita);
			TextView txtCliente = (TextView) infoView.findViewById(R.id.txtCliente);
			TextView txtObs = (TextView) infoView.findViewById(R.id.txtObs);
			TextView txtLocal = (TextView) infoView.findViewById(R.id.txtLocal);
			TextView txtSituacao = (TextView) infoView.findViewById(R.id.txtSituacao);

			txtCodigo.setText(Funcoes.getFmtValue(Tipo.INTEIRO, item.getId()));
			txtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, item.getEmissao()));
			txtPrevisao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, item.getPrevisao()));
			txtTipoVisita.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getTipoVisita().getDescricao()));

			// An entity id above zero means a linked record exists, and its toString is shown.
			// Otherwise the name, phone and mail stored on the agenda are joined with ", ".
			// getEntidade() must not return null here.
			if (item.getEntidade().getId() > 0) {
				txtCliente.setText(Funcoes.getFmtValue(Tipo.TEXTO, 
						item.getEntidade().toString()));
			} else {
				txtCliente.setText(Funcoes.getFmtValue(Tipo.TEXTO, 
						item.getNomeEnt() + ", " + item.getFoneEnt() + ", " + item.getMailEnt()));
			}

			txtSituacao.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getStrSituacao()));
			txtObs.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getObs()));
			txtLocal.setText(Funcoes.getFmtValue(Tipo.TEXTO, item.getLocal()));

			// The numeric status is used as an index into values(), so it must lie between 0 and
			// the number of constants minus one; for example, 1 selects the second declared
			// constant. Constants not matched below fall to gray.
			switch (SituacaoAgenda.values()[item.getSituacao()]) {
			case CONCLUIDO:
				txtSituacao.setBackgroundColor(Color.GREEN);
				break;
			case CANCELADO:
				txtSituacao.setBackgroundColor(Color.RED);
				break;
			case AGENDADO:
				txtSituacao.setBackgroundColor(Color.BLUE);
				break;
			default:
				txtSituacao.setBackgroundColor(Color.GRAY);
				break;				
			}			
		}
	}

	/**
	 * Rows are recycled. A non-null convertView is assumed to be a LinearLayout built by the
	 * branch below, and only its contents are rewritten.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pegando item por posicao
		Agenda item = (Agenda) getItem(position);
		ViewGroup parentView;
		// Testando se ha uma view antiga pra reaproveitar
		if (convertView == null) {
			// Se nao ha cria uma nova
			parentView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			// attachToRoot is true, so the inflated layout becomes a child of parentView. The
			// row_agenda lookup in populateDataForRow then searches inside it.
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}
		populateDataForRow(parentView, item, position);
		return parentView;
	}
}
