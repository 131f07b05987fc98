/*
 * Shows a weather forecast for a city typed by the user. pesquisar converts the name to a code
 * with a Climatempo instance, fetches a collection of Clima records for that code through the
 * static obterClima, and lists each record's toString as one row in the ListView. A fixed header
 * labels the columns. Back is disabled; retornar closes the screen.
 */
package sys.commerce.view.outros;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import sys.commerce.R;
import sys.util.FuncoesAndroid;
import sys.util.clima.Clima;
import sys.util.clima.climatempo.Climatempo;

public class FrmPrevisaoTempo extends Activity {
	private EditText edtValue = null;
	private ListView listView = null;
	private TextView txtColunas = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_previsao_tempo);
        
        // ------------------------
        FuncoesAndroid.setContext(this); // init contexto

		initComponents();
	}
	
	private void initComponents() {
		edtValue = (EditText) findViewById(R.id.edtValue);
        listView = (ListView) findViewById(R.id.listview);
        txtColunas = (TextView) findViewById(R.id.txtColunas);
        // Static text; it lines up with the rows only as long as Clima.toString keeps that field
        // order.
        txtColunas.setText("UF-Muncípio | Data | Info | min | max | prob | mm");
	}
	
	// bloquear botão back (voltar)
	@Override
	public void onBackPressed() { }
	
	public void retornar(View v) {
		finish();
	}
	
	public void pesquisar(View v) {
		try {
			FuncoesAndroid.escondeTeclado(FrmPrevisaoTempo.this);
			//------------------------------------------------
			ArrayList<String> list = new ArrayList<String>();
			
			Climatempo ct = new Climatempo();
	        // The code is passed on without checks, so an unknown city surfaces as whatever
	        // obterClima does with that value.
	        String value = ct.getCodigoCidade(edtValue.getText().toString()); // cidade = edtValue
	        Clima clima;
	        Collection<Clima> lista = Climatempo.obterClima(value);
	        // An empty collection leaves list empty, so the ListView is cleared; a null collection
	        // throws at iterator() and is reported by the catch.
	        for (Iterator<Clima> iterator = lista.iterator(); iterator.hasNext();) {
	        	clima = iterator.next();
	        	// Matriz: uf|municipio|data|info|min|max|prob|mm
	            list.add(clima.toString());
	        }
			
			// A new adapter replaces the list on each successful search. On any exception the
			// previous list stays and the error is shown.
			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>( this, R.layout.simplerow, list );
			listView.setAdapter(listAdapter);
		} catch (Exception err) {
			Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
