/*
 * Static helpers that turn values into Brazilian-style display text and parse screen or file text
 * back into numbers and dates. getFmtValue is the central formatter, chosen by a Tipo, and its
 * numeric cases go through fmtNumero with comma decimals and dot grouping. strToInt, strToDouble
 * and strToTimeStamp return 0 or null on bad input, while the single-format date parsers throw
 * ParseException.
 */
package sys.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import sys.formatadores.CNPJ;
import sys.formatadores.CPF;
import sys.util.texto.Texto;

/**
 * Conversoes e formatacoes (formatos brasileiros).
 */
public class Funcoes {

	// formatos aceitos por strToTimeStamp, na ordem de tentativa
	private static final String[] FMT_TIMESTAMP = { "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy" };

	/**
	 * Separators are set explicitly so output always uses ',' for decimals and '.' for grouping:
	 * 1234.5 with "#,##0.00" gives "1.234,50".
	 */
	private static String fmtNumero(double valor, String mascara) {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Const.LBR);
		dfs.setDecimalSeparator(',');
		dfs.setGroupingSeparator('.');
		return new DecimalFormat(mascara, dfs).format(valor);
	}

	/**
	 * The cast needs a java.util.Date (Timestamp and java.sql.Date qualify); any other object
	 * throws ClassCastException.
	 */
	private static String fmtData(Object value, String mascara) {
		return new SimpleDateFormat(mascara, Const.LBR).format((java.util.Date) value);
	}

	/**
	 * Formata o valor conforme o tipo; nunca retorna null (null -> "").
	 */
	public static String getFmtValue(Tipo tipo, Object value) {
		if (value == null)
			return "";
		// Strings become numbers for every type except TEXTO and CPF_CNPJ, so "1.234,56" with
		// MOEDA is formatted from 1234.56; text that is not a number becomes 0.
		if (value instanceof String && tipo != Tipo.TEXTO && tipo != Tipo.CPF_CNPJ)
			value = strToDouble((String) value);
		switch (tipo) {
		case INTEIRO:
			// longValue truncates fractions: 3.9 gives "3".
			return String.valueOf(((Number) value).longValue());
		case CODIGO:
			// codigo 0 = nao informado
			long cod = ((Number) value).longValue();
			return cod == 0 ? "" : String.valueOf(cod);
		case MOEDA:
		case QTADE:
			// MOEDA and QTADE share the two-decimal mask; MOEDA_2 only adds the currency prefix.
			return fmtNumero(((Number) value).doubleValue(), "#,##0.00");
		case MOEDA_2:
			return "R$ " + fmtNumero(((Number) value).doubleValue(), "#,##0.00");
		case NUMERICO:
			// Always six decimals: 2.5 gives "2,500000".
			return fmtNumero(((Number) value).doubleValue(), "0.000000");
		case DATA:
			return fmtData(value, "dd/MM/yyyy");
		case DATA_HORA:
			return fmtData(value, "dd/MM/yyyy HH:mm:ss");
		case CPF_CNPJ:
			// Punctuation is stripped first, so masked and unmasked documents give the same
			// result; a digit count other than 0, 11 or 14 throws instead of returning text.
			String doc = Texto.manterNumeros(value.toString());
			if (doc.length() == 0)
				return "";
			if (doc.length() == 11)
				return CPF.formatar(doc);
			if (doc.length() == 14)
				return CNPJ.formatar(doc);
			throw new IllegalArgumentException("CPF/CNPJ inválido: " + value);
		default:
			// TEXTO and any other type not listed return the value's toString.
			return value.toString();
		}
	}

	/** Inteiro do texto; vazio ou invalido = 0. */
	public static int strToInt(String value) {
		try {
			// Any failure, including null input or "12,5", returns 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Aceita "1.234,56", "1234,56" e "1234.56"; vazio ou invalido = 0. */
	public static double strToDouble(String value) {
		try {
			String s = value.trim();
			// A comma marks the Brazilian form: dots are dropped as grouping and the comma becomes
			// the decimal point, so "1.234,56" parses as 1234.56; without a comma the text is
			// parsed as it stands.
			if (s.indexOf(',') >= 0)
				s = s.replace(".", "").replace(',', '.');
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** Data/hora do CSV ou da tela; vazio ou invalido = null. */
	public static Timestamp strToTimeStamp(String value) {
		if (value == null || value.trim().length() == 0)
			return null;
		// Formats run longest first because parse accepts a matching prefix: if "dd/MM/yyyy" came
		// first it would take a text carrying a time and drop the time. Non-lenient parsing
		// rejects out-of-range fields such as day 32 instead of rolling them over.
		for (String fmt : FMT_TIMESTAMP) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(fmt, Const.LBR);
				sdf.setLenient(false);
				return new Timestamp(sdf.parse(value.trim()).getTime());
			} catch (ParseException e) {
				// tenta o proximo formato
			}
		}
		// No format matched.
		return null;
	}

	/** Formato JDBC "yyyy-MM-dd HH:mm:ss[.ffffff]". */
	public static Timestamp strToTimeStamp1(String value) {
		// Timestamp.valueOf throws IllegalArgumentException for any other layout.
		return Timestamp.valueOf(value);
	}

	/** Hora "HH:mm" (TextViewTimePicker). */
	public static Time strTimetoTime(String value) throws ParseException {
		// Unlike strToDateDDMMYYYY, this parser keeps the default lenient mode.
		return new Time(new SimpleDateFormat("HH:mm", Const.LBR).parse(value).getTime());
	}

	/** Data "dd/MM/yyyy" (TextViewDatePicker). */
	public static java.sql.Date strToDate(String value) throws ParseException {
		return new java.sql.Date(strToDateDDMMYYYY(value).getTime());
	}

	public static java.util.Date strToDateDDMMYYYY(String value) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Const.LBR);
		sdf.setLenient(false);
		return sdf.parse(value);
	}

	/** Somente a data ("dd/MM/yyyy") do timestamp; null = "". */
	public static String timeStampToStrDate(Timestamp value) {
		// Going through getFmtValue gives "" for null and drops the time part.
		return getFmtValue(Tipo.DATA, value);
	}

	/** Texto so com digitos. */
	public static boolean ehNumero(String value) {
		// Requires at least one digit, so "" is false, and signs or decimal separators make it
		// false.
		return value != null && value.matches("\\d+");
	}

	public static String[] ArrayObjectToStrArray(ArrayList<Object> lista) {
		String[] itens = new String[lista.size()];
		for (int i = 0; i < lista.size(); i++)
			itens[i] = String.valueOf(lista.get(i));
		return itens;
	}
}
