package sys.util;

/**
 * Tipos de formatacao de Funcoes.getFmtValue.
 */
public enum Tipo {
	INTEIRO, CODIGO, MOEDA, MOEDA_2, QTADE, NUMERICO, DATA, DATA_HORA, TEXTO, CPF_CNPJ
}
