/*
 * Lets the user type a CPF or CNPJ and opens the customer query screen (FrmConsCliente) filtered
 * by it. When the screen is built, the field gets a focus listener from FocusControl of type
 * CPFCNPJ. filtrar formats the typed text with Funcoes.getFmtValue and passes it to the query
 * screen as intent extras.
 */
package sys.commerce.view.filtro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsCliente;
import sys.util.FocusControl;
import sys.util.Funcoes;
import sys.util.G;
import sys.util.Tipo;

public class FrmFiltroCliente extends Activity{
	
	private EditText edtCpfCnpj = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_filtro_cliente);
		
		initComponents();
	}
	
	private void initComponents(){
		
		edtCpfCnpj = (EditText) findViewById(R.id.edtCpfCnpj);
		
		edtCpfCnpj.setOnFocusChangeListener(FocusControl.getInstance(this, edtCpfCnpj,FocusControl.TypeControl.CPFCNPJ));
		
	}
	
	public void retornar(View v){
		finish();
	}
	
	public void filtrar(View v){
		Intent i = new Intent(this, FrmConsCliente.class);
		// If formatting or starting the activity throws, the message goes to G.msgErro and the
		// query screen is not opened.
		try {
			String cpfCnpj = Funcoes.getFmtValue(Tipo.CPF_CNPJ, edtCpfCnpj.getText().toString());
			
			// tipoFiltro is always 1 here. The query screen reads it together with the cpfCnpj
			// extra.
			i.putExtra("tipoFiltro", 1);
			i.putExtra("cpfCnpj", cpfCnpj);
			
			startActivity(i);
			
		} catch (Exception e) { G.msgErro(this, e.getMessage());}
	}

}
