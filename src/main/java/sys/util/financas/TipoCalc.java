package sys.util.financas;

/**
 * Sistemas de calculo das parcelas (ordem do spinner de FrmSimulaParcelas).
 */
public enum TipoCalc {
	SIMPLES, PRICE, SAC
}
