/*
 * Searches the forecast for a typed city and expects three rows, the first one starting with
 * today's date. An unknown city empties the list.
 */
package sys.commerce.view.outros;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;

public class FrmPrevisaoTempoTest extends TesteBase {

	/** Cidade digitada lista a previsao de cada dia; cidade desconhecida lista nada. */
	@Test
	public void pesquisaListaPrevisao() throws Exception {
		servicosPublicos();
		FrmPrevisaoTempo tela = abrir(FrmPrevisaoTempo.class, null);
		EditText cidade = tela.findViewById(R.id.edtValue);
		ListView lista = tela.findViewById(R.id.listview);
		cidade.setText("São Paulo");
		tela.pesquisar(null);
		assertEquals(3, lista.getAdapter().getCount());
		// Each row is one "|"-joined string: state, city, the date in dd/MM/yyyy, the description
		// and four numeric fields. The first row uses the current date.
		assertEquals("SP|São Paulo|" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
				+ "|Sol com muitas nuvens. Pancadas de chuva à tarde.|18|29|90|12.5", lista.getAdapter().getItem(0));
		// An unknown city clears the previous rows instead of keeping them.
		cidade.setText("Atlantida");
		tela.pesquisar(null);
		assertEquals(0, lista.getAdapter().getCount());
	}
}
