/*
 * Looks up a postal code with the public-service responses prepared, and checks that the four
 * result fields are filled and the input cleared. An unknown code leaves both the results and the
 * input unchanged.
 */
package sys.commerce.view.outros;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;

public class FrmBuscaCEPTest extends TesteBase {

	/** CEP do stand-in preenche a tela e limpa o campo; CEP desconhecido nao muda nada. */
	@Test
	public void pesquisaMostraEndereco() throws Exception {
		// Runs before the screen opens, so it is in place when pesquisar performs the lookup.
		servicosPublicos();
		FrmBuscaCEP tela = abrir(FrmBuscaCEP.class, null);
		EditText cep = tela.findViewById(R.id.edtValue);
		// Typed without the hyphen, yet the result shows the code with it.
		cep.setText("01310100");
		tela.pesquisar(null);
		String achado = "01310-100|São Paulo / SP|Bela Vista|Avenida Paulista";
		assertEquals(achado, mostrado(tela));
		assertEquals("", cep.getText().toString());
		cep.setText("99999-999");
		tela.pesquisar(null);
		// A failed lookup keeps the previous result on screen.
		assertEquals(achado, mostrado(tela));
		assertEquals("99999-999", cep.getText().toString());
	}

	/**
	 * Joins the four result fields with "|" so one assertion checks them all.
	 */
	private static String mostrado(FrmBuscaCEP t) {
		String s = "";
		for (int id : new int[] { R.id.txtCEP, R.id.txtMunicipio, R.id.txtBairro, R.id.txtEndereco })
			s += (s.isEmpty() ? "" : "|") + ((TextView) t.findViewById(id)).getText();
		return s;
	}
}
