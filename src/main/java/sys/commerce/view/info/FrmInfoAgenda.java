/*
 * Shows one agenda entry, read from the offline AgendaDB by the "id" string extra. It also offers
 * actions on that entry: open the location on a map, dial the contact's phone, or write an email.
 * The record is loaded once in onCreate and kept in the agenda field, which every action method
 * reads. The back key is ignored, so retornar is the only exit shown here.
 */
package sys.commerce.view.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import model.business.agenda.Agenda;

import sys.commerce.R;
import sys.offline.dao.AgendaDB;
import sys.util.DroidUtil;
import sys.util.Funcoes;
import sys.util.Tipo;

public class FrmInfoAgenda extends Activity{
	
	private TextView txtCodigo = null;
	private TextView txtEmissao = null;
	private TextView txtPrevisao = null;
	private TextView txtNomeEntidade = null;
	private TextView txtFoneEntidade = null;
	private TextView txMailEntidade = null;
	private TextView txtTipo = null;
	private TextView txtLocal = null;
	private TextView txtObs = null;
	//Dados
	private Agenda agenda = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_info_agenda);
		
		// The id arrives as a string extra and is converted with Funcoes.strToInt. Only a value
		// above zero loads the record; any other value closes the screen before any view is bound.
		int id = Funcoes.strToInt(getIntent().getStringExtra("id"));
		
		if(id > 0){
			// AgendaDB.get returns a general type, so the result is cast to Agenda.
			agenda = (Agenda) new AgendaDB(this).get(id);
			// initComponents must run before getValues, because getValues writes into the TextView
			// fields that initComponents looks up.
			initComponents();
			getValues();
		}else 
			finish();
	}
	
	private void getValues(){
		
		txtCodigo.setText(Funcoes.getFmtValue(Tipo.CODIGO, agenda.getId()));
		txtEmissao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, agenda.getEmissao()));
		txtPrevisao.setText(Funcoes.getFmtValue(Tipo.DATA_HORA, agenda.getPrevisao()));
		// The visit type is shown through its toString and formatted as plain text.
		txtTipo.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getTipoVisita().toString()));
		txtNomeEntidade.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getNomeEnt()));
		txtFoneEntidade.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getFoneEnt()));
		txMailEntidade.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getMailEnt()));
		txtObs.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getObs()));
		txtLocal.setText(Funcoes.getFmtValue(Tipo.TEXTO, agenda.getLocal()));
	}
	
	private void initComponents(){
		
		txtCodigo = (TextView) findViewById(R.id.txtCodigo);
		txtEmissao = (TextView) findViewById(R.id.txtEmissao);
		txtTipo = (TextView) findViewById(R.id.txtTipoVisita);
		txtPrevisao = (TextView) findViewById(R.id.txtPrevisao);
		txtNomeEntidade = (TextView) findViewById(R.id.txtContatoNome);
		txtFoneEntidade = (TextView) findViewById(R.id.txtContatoFone);
		txMailEntidade = (TextView) findViewById(R.id.txtContatoEmail);
		txtObs = (TextView) findViewById(R.id.txtObs);
		txtLocal = (TextView) findViewById(R.id.txtLocal);
	}
	
	public void visualizarMapa(View v) {
		// Builds the map search from the free-text location as stored (encoded), with zoom 18.
		String url = "http://maps.google.com/maps?z=18&q="+Uri.encode(agenda.getLocal());
		Intent browserIntent = 
				new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	/**
	 * The override is empty, so the hardware back key does nothing and the user must press the
	 * return action.
	 */
	@Override
	public void onBackPressed() {}
	
	public void retornar(View v){
		finish();
	}
	
	public void ligarTel(View v){
		// Dials the phone number stored on the entry, not the formatted text shown on screen.
		DroidUtil.discar(this, agenda.getFoneEnt());
	}

	public void enviarEmail(View v){
		DroidUtil.sendMail(this, agenda.getMailEnt()); 
	}	
}
