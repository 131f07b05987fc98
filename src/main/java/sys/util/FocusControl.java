/*
 * Validates or formats an EditText's text each time it loses focus, by the TypeControl fixed when
 * the control is built: it reads the trimmed text and its digits, then either rewrites the field
 * in formatted form or sets an error on it.
 */
package sys.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import sys.formatadores.CNPJ;
import sys.formatadores.CPF;
import sys.util.texto.Texto;

/**
 * Validacao/formatacao de um campo quando ele perde o foco.
 */
public class FocusControl implements View.OnFocusChangeListener {

	public enum TypeControl {
		OBRIGATORIO, CPFCNPJ, CEP
	}

	private EditText edt;
	private TypeControl tipo;

	private FocusControl(EditText edt, TypeControl tipo) {
		this.edt = edt;
		this.tipo = tipo;
	}

	/** Um controle novo para cada campo. */
	public static FocusControl getInstance(Context context, EditText edt, TypeControl tipo) {
		return new FocusControl(edt, tipo);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			return;
		// Emptiness is judged on the trimmed text and length on the digits alone, so
		// "123.456.789-09" counts as 11 digits.
		String texto = edt.getText().toString().trim();
		String digitos = Texto.manterNumeros(texto);
		switch (tipo) {
		case OBRIGATORIO:
			// Only flags an empty field; the text is never reformatted here.
			if (texto.length() == 0)
				edt.setError("Campo obrigatório!");
			break;
		case CPFCNPJ:
			// vazio e permitido (filtros)
			if (texto.length() == 0)
				break;
			// 11 digits format as CPF and 14 as CNPJ; any other count, such as 12, leaves the text
			// as typed and sets the error.
			if (digitos.length() == 11)
				edt.setText(CPF.formatar(digitos));
			else if (digitos.length() == 14)
				edt.setText(CNPJ.formatar(digitos));
			else
				edt.setError("Informe um CPF (11 dígitos) ou CNPJ (14 dígitos) válido!");
			break;
		case CEP:
			if (texto.length() == 0)
				break;
			// Exactly 8 digits are masked, so "01001000" becomes "01001-000".
			if (digitos.length() == 8)
				edt.setText(Mask.aplicar("#####-###", digitos));
			else
				edt.setError("Informe um CEP válido de 8 dígitos: 'XXXXX-XXX'");
			break;
		}
	}
}
