package sys.commerce.view.outros;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import sys.adapter.ParcelaAdapter;
import sys.commerce.R;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.financas.SimulaParcelamento;
import sys.util.financas.TipoCalc;

/**
 * Installment simulator. It reads value, interest percentage, installment count and calculation
 * type, then lists the installments computed by SimulaParcelamento.
 */
public class FrmSimulaParcelas extends Activity {
	private ListView listView = null;
	private Spinner spTipoCalc = null;
	private EditText edtValor = null;
	private EditText edtNrParcelas = null;
	private EditText edtPercJuros = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_simula_parcelamento);
        
        // ------------------------
        FuncoesAndroid.setContext(this); // init contexto

		initComponents();
	}
	
	private void initComponents() {
		edtValor = (EditText) findViewById(R.id.edtValor);
		edtNrParcelas = (EditText) findViewById(R.id.edtNrParcelas);
		edtPercJuros = (EditText) findViewById(R.id.edtPercJuros);
        listView = (ListView) findViewById(R.id.listview);
        spTipoCalc = (Spinner) findViewById(R.id.spTipoCalc);

        // Defaults are one installment at 0% interest, with the value left empty for the user.
        edtValor.setText("");
        edtNrParcelas.setText("1");
        edtPercJuros.setText("0");

        // definir o itens do spinner
		String[] tipoCalc = { "SIMPLES", "PRICE", "SAC" };
		// criando um array adapter usando itens de array e um layout default para spinner
		ArrayAdapter<String> mTipoCalc = new ArrayAdapter<String>( this, R.layout.spinner_layout, R.id.spinnerTarget, tipoCalc );
		// atribuindo o array adapter para o spinner
		spTipoCalc.setAdapter(mTipoCalc);
		// transformar o primeiro item selecionado por default
		spTipoCalc.setSelection(0); // SIMPLES
	}
	
	// bloquear botão back (voltar)
	@Override
	public void onBackPressed() { }
	
	public void retornar(View v) {
		finish();
	}
	
	public void calcular(View v) {
		try {
			FuncoesAndroid.escondeTeclado(FrmSimulaParcelas.this);
			//------------------------------------------------
			SimulaParcelamento sp = new SimulaParcelamento();
			sp.setValor( Funcoes.strToDouble( edtValor.getText().toString() ) );
			sp.setPercJuros( Funcoes.strToDouble( edtPercJuros.getText().toString() ) );
			sp.setNrParcelas( Funcoes.strToInt( edtNrParcelas.getText().toString() ) );
			// The position indexes TipoCalc.values() directly. A spinner with more items than
			// constants would throw here, and the catch would show it.
			sp.setTipoCalc( TipoCalc.values()[spTipoCalc.getSelectedItemPosition()] );
			// calcular
			sp.calcular();
			// adapter
			ParcelaAdapter adapter = new ParcelaAdapter( this, R.layout.row_parcela, sp.getParcelas() ); 
			// setar adapter
		    listView.setAdapter(adapter);
		} catch (Exception err) {
			Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
