/*
 * Drives the installment simulation screen through each of its three calculation types with one
 * fixed input of 1.000,00 at 2% over 3 installments. For every type it checks each list row's
 * sequence number, due date and value, and then checks that a zero installment count keeps the
 * adapter that was already there.
 */
package sys.commerce.view.outros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;

public class FrmSimulaParcelasTest extends TesteBase {

	/** SIMPLES, PRICE e SAC pelo spinner: vencimentos mensais e valores; zero parcelas deixa a lista como estava. */
	@Test
	public void calculaOsTresSistemas() {
		FrmSimulaParcelas tela = abrir(FrmSimulaParcelas.class, null);
		((EditText) tela.findViewById(R.id.edtValor)).setText("1.000,00");
		((EditText) tela.findViewById(R.id.edtPercJuros)).setText("2");
		EditText nr = tela.findViewById(R.id.edtNrParcelas);
		nr.setText("3");
		Spinner tipo = tela.findViewById(R.id.spTipoCalc);
		ListView lista = tela.findViewById(R.id.listview);
		// Worked values: simple interest gives 1.000 × 1,06 = 1.060, split as 353,33 twice with
		// the last installment absorbing the leftover cent; PRICE gives a constant 346,75; SAC
		// amortizes 333,33 per month plus interest on the falling balance, giving 20,00, 13,33 and
		// 6,67 of interest.
		String[] esperado = { "353,33 353,33 353,34", "346,75 346,75 346,75", "353,33 346,67 340,00" };
		for (int t = 0; t < 3; t++) {
			tipo.setSelection(t);
			tela.calcular(null);
			ListAdapter a = lista.getAdapter();
			assertEquals(3, a.getCount());
			String valores = "";
			for (int k = 0; k < 3; k++) {
				View linha = a.getView(k, null, lista);
				Calendar venc = Calendar.getInstance();
				// Due dates are computed from the test's own clock at k + 1 months, so the
				// expected dates move with the day the test runs.
				venc.add(Calendar.MONTH, k + 1);
				assertEquals(String.valueOf(k + 1), texto(linha, R.id.txtSeq));
				assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(venc.getTime()), texto(linha, R.id.txtData));
				valores += (k > 0 ? " " : "") + texto(linha, R.id.txtValor);
			}
			assertEquals(esperado[t], valores);
		}
		ListAdapter antes = lista.getAdapter();
		nr.setText("0");
		tela.calcular(null);
		// assertSame compares the adapter object itself, so any new adapter installed for a zero
		// count fails the check, even one with equal content.
		assertSame(antes, lista.getAdapter());
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
