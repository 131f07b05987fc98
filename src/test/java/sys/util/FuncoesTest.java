/*
 * Tests the Funcoes helpers that format numbers, dates and CPF/CNPJ in Brazilian form by Tipo, and
 * the parsers that must read each formatted value back unchanged.
 */
package sys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.sql.Timestamp;

import org.junit.Test;

import sys.formatadores.CNPJ;
import sys.formatadores.CPF;

public class FuncoesTest {

	/** Numeros no formato brasileiro por Tipo, de volta pelos parsers; ponto decimal, vazio e lixo; null = "". */
	@Test
	public void numerosIdaEVolta() {
		// MOEDA rounds to two places with dot thousands and comma decimals, so 1234567.891 becomes
		// 1.234.567,89, and strToDouble reads that back as 1234567.89.
		assertEquals("1.234.567,89", Funcoes.getFmtValue(Tipo.MOEDA, 1234567.891));
		assertEquals(1234567.89, Funcoes.strToDouble(Funcoes.getFmtValue(Tipo.MOEDA, 1234567.891)), 0);
		// A string value is parsed before formatting, so 1.234,5 gains its second decimal.
		assertEquals("1.234,50", Funcoes.getFmtValue(Tipo.MOEDA, "1.234,5"));
		assertEquals("R$ 0,50", Funcoes.getFmtValue(Tipo.MOEDA_2, 0.5));
		assertEquals("-2,00", Funcoes.getFmtValue(Tipo.QTADE, -2));
		// NUMERICO keeps six decimals, as -23.55052 turning into -23,550520 shows.
		assertEquals("-23,550520", Funcoes.getFmtValue(Tipo.NUMERICO, -23.55052));
		assertEquals(-23.55052, Funcoes.strToDouble("-23,550520"), 0);
		// strToDouble also takes a dot as the decimal separator, and empty or non-numeric text
		// gives 0 instead of an error.
		assertEquals(1234.56, Funcoes.strToDouble("1234.56"), 0);
		assertEquals(0, Funcoes.strToDouble(""), 0);
		assertEquals(0, Funcoes.strToDouble("abc"), 0);
		assertEquals(1234, Funcoes.strToInt(Funcoes.getFmtValue(Tipo.INTEIRO, 1234)));
		assertEquals(0, Funcoes.strToInt(""));
		assertEquals("", Funcoes.getFmtValue(Tipo.CODIGO, 0));
		assertEquals("7", Funcoes.getFmtValue(Tipo.CODIGO, 7));
		for (Tipo t : Tipo.values())
			assertEquals("", Funcoes.getFmtValue(t, null));
	}

	/** DATA e DATA_HORA voltam por strToTimeStamp; formatos do CSV e da tela; data inexistente ou vazia = null. */
	@Test
	public void datasIdaEVolta() {
		Timestamp ts = Timestamp.valueOf("2026-12-18 09:05:07");
		assertEquals("18/12/2026 09:05:07", Funcoes.getFmtValue(Tipo.DATA_HORA, ts));
		assertEquals(ts, Funcoes.strToTimeStamp(Funcoes.getFmtValue(Tipo.DATA_HORA, ts)));
		// DATA keeps only the day, so parsing it back gives midnight of that day.
		assertEquals(Timestamp.valueOf("2026-12-18 00:00:00"), Funcoes.strToTimeStamp(Funcoes.getFmtValue(Tipo.DATA, ts)));
		assertEquals(ts, Funcoes.strToTimeStamp("2026-12-18 09:05:07"));
		// Text without seconds gets zero seconds, and a day that does not exist gives null rather
		// than rolling into the next month.
		assertEquals(Timestamp.valueOf("2026-12-18 09:05:00"), Funcoes.strToTimeStamp("18/12/2026 09:05"));
		assertNull(Funcoes.strToTimeStamp("31/02/2026"));
		assertNull(Funcoes.strToTimeStamp(" "));
	}

	/** CPF/CNPJ mascarado pelo numero de digitos, ja formatado fica igual, vazio = "", outro tamanho recusado. */
	@Test
	public void cpfCnpj() {
		assertEquals("529.982.247-25", Funcoes.getFmtValue(Tipo.CPF_CNPJ, "52998224725"));
		assertEquals("11.222.333/0001-81", Funcoes.getFmtValue(Tipo.CPF_CNPJ, "11222333000181"));
		assertEquals("11.222.333/0001-81", CNPJ.formatar("11.222.333/0001-81"));
		assertEquals("", Funcoes.getFmtValue(Tipo.CPF_CNPJ, " "));
		// Thirteen digits fit neither CPF with 11 nor CNPJ with 14, so formatting throws.
		assertThrows(IllegalArgumentException.class, () -> Funcoes.getFmtValue(Tipo.CPF_CNPJ, "1122233300018"));
		assertThrows(IllegalArgumentException.class, () -> CPF.formatar("5299822472"));
	}
}
