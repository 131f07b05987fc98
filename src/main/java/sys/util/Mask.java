/*
 * Applies digit masks in which '#' takes the next digit and other characters are copied, both as a
 * one-shot function and as a TextWatcher that rewrites an EditText while the user types.
 */
package sys.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Mascara de digitacao: '#' = digito, os demais caracteres sao fixos ("##/##/####").
 */
public class Mask {

	/** Aplica a mascara aos digitos do texto (texto ja mascarado fica igual). */
	public static String aplicar(String mask, String texto) {
		// The mask's own literals are stripped along with other non-digits, so applying the mask
		// again gives the same text.
		String digitos = texto.replaceAll("[^0-9]", "");
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (char m : mask.toCharArray()) {
			// Stops when the digits run out, so input stays partial: with "#####-###", "010010"
			// gives "01001-0"; digits beyond the mask are dropped.
			if (i >= digitos.length())
				break;
			if (m == '#')
				sb.append(digitos.charAt(i++));
			else
				sb.append(m);
		}
		return sb.toString();
	}

	public static TextWatcher insert(final String mask, final EditText edt) {
		return new TextWatcher() {
			private boolean atualizando = false;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (atualizando)
					return;
				String novo = aplicar(mask, s.toString());
				if (!novo.equals(s.toString())) {
					// setText fires this watcher again, and the flag makes that nested call return
					// at once.
					atualizando = true;
					edt.setText(novo);
					// Moves the cursor to the end, past any inserted literal.
					edt.setSelection(novo.length());
					atualizando = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}
}
