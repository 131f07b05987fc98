package sys.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.commerce.TesteBase;

public class MaskTest extends TesteBase {

	/** aplicar: texto ja mascarado fica igual, digitos a mais sao descartados, parcial sem separador pendente. */
	@Test
	public void aplicar() {
		assertEquals("01310-100", Mask.aplicar("#####-###", "01310-100"));
		assertEquals("18/12/2026", Mask.aplicar("##/##/####", "181220269"));
		assertEquals("18", Mask.aplicar("##/##/####", "18"));
	}

	/** Digitando no campo com insert, os separadores entram sozinhos e o apagar volta atras. */
	@Test
	public void digitacaoNoCampo() {
		EditText edt = new EditText(RuntimeEnvironment.getApplication());
		edt.addTextChangedListener(Mask.insert("##/##/####", edt));
		for (char c : "18122026".toCharArray())
			edt.append(String.valueOf(c));
		assertEquals("18/12/2026", edt.getText().toString());
		edt.getText().delete(edt.length() - 5, edt.length());
		assertEquals("18/12", edt.getText().toString());
	}
}
