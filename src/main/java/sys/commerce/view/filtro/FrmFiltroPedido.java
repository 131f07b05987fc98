/*
 * Collects order search criteria and opens the order query screen (FrmConsPedidos) with them. The
 * criteria are a date range from two DatePickers, an order number, and a customer CPF/CNPJ.
 * onCreate sets the layout, hands this activity to FuncoesAndroid as its context, then binds the
 * fields and clears both text inputs. filtrar reads every input, picks a tipoFiltro code from
 * which inputs are filled, and sends all values as extras regardless of that code.
 */
package sys.commerce.view.filtro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsPedidos;
import sys.util.DroidUtil;
import sys.util.FocusControl;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.Tipo;

public class FrmFiltroPedido extends Activity{
	
	private DatePicker edtDtIni = null,
					   edtDtFim = null;
	private EditText edtNumero = null,
					 edtCpfCnpj = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_filtro_pedido);
		
		FuncoesAndroid.setContext(this);
		initComponents();
	}
	
	private void initComponents(){
		
		edtDtIni = (DatePicker) findViewById(R.id.edtDtIni);
		edtDtFim = (DatePicker) findViewById(R.id.edtDtFim);
		edtNumero = (EditText) findViewById(R.id.edtNumero);
		edtCpfCnpj = (EditText) findViewById(R.id.edtCpfCnpj);
		
		edtCpfCnpj.setOnFocusChangeListener(FocusControl.getInstance(this, edtCpfCnpj,FocusControl.TypeControl.CPFCNPJ));
		
		// Both text fields start empty, so tipoFiltro 3 (period) applies unless the user types
		// something.
		setValues();
	}
	
	private void setValues(){
		edtNumero.setText("");
		edtCpfCnpj.setText("");
	}
	
	public void retornar(View v){
		finish();
	}
	
	public void filtrar(View v){
		
		Intent i = new Intent(this, FrmConsPedidos.class);
		try {
			// The dates are read as strings through DroidUtil. If this or the CPF/CNPJ formatting
			// throws, the catch shows the error and nothing is started.
			String dtIni = DroidUtil.getStrDatePicker(edtDtIni);
			String dtFim = DroidUtil.getStrDatePicker(edtDtFim);
			String cpfCnpjCli = Funcoes.getFmtValue(Tipo.CPF_CNPJ, edtCpfCnpj.getText().toString());
			String numPedido = edtNumero.getText().toString();
			
			// modoFiltro is fixed at 1. tipoFiltro below is chosen by comparing each value with
			// the empty string.
			i.putExtra("modoFiltro", 1);
			
			//Prioridade dos tipos de pesquisa: numPedido, cliente, periodo
			if(!numPedido.equals(""))
				i.putExtra("tipoFiltro", 1);
			else if(!cpfCnpjCli.equals(""))
				i.putExtra("tipoFiltro", 2);
			else 
				i.putExtra("tipoFiltro", 3);
			
			// Every criterion is sent even when it does not decide the search. For example, order
			// number "15" with a CPF also filled gives tipoFiltro 1, and the CPF and dates still
			// travel as extras.
			i.putExtra("cpfCnpjCli", cpfCnpjCli);
			i.putExtra("numPedido", numPedido);
			i.putExtra("dtIni", dtIni);
			i.putExtra("dtFim", dtFim);
			
			startActivity(i);
			
		} catch (Exception e) { G.msgErro(this, e.getMessage());}
	}

}
