/*
 * Tests SimulaParcelamento installment values at edge cases through the valores helper.
 */
package sys.util.financas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SimulaParcelamentoTest {

	/**
	 * Runs calcular with the given type, value, rate and count, and joins the installment values
	 * with spaces.
	 */
	private static String valores(TipoCalc tipo, double valor, double juros, int n) {
		SimulaParcelamento sp = new SimulaParcelamento();
		sp.setValor(valor);
		sp.setPercJuros(juros);
		sp.setNrParcelas(n);
		sp.setTipoCalc(tipo);
		String s = "";
		for (Parcela p : sp.calcular())
			s += (s.isEmpty() ? "" : " ") + p.getValor();
		return s;
	}

	/** PRICE sem juros = valor/n; SIMPLES arredondado para cima desconta na ultima; zero parcelas recusado. */
	@Test
	public void casosDeBorda() {
		assertEquals("100.0 100.0 100.0", valores(TipoCalc.PRICE, 300, 0, 3));
		// 200 / 3 = 66.666..., rounded up to 66.67 for the first two, so the last gets 200 -
		// 133.34 = 66.66.
		assertEquals("66.67 66.67 66.66", valores(TipoCalc.SIMPLES, 200, 0, 3));
		assertThrows(IllegalArgumentException.class, () -> valores(TipoCalc.SIMPLES, 100, 1, 0));
	}
}
