/*
 * Groups the general, financial and order parameter blocks into one object. Each block starts as
 * an empty instance, so a call such as getParamDAV().getIdTabPreco() returns 0 before anything is
 * loaded; the setters store null unchanged.
 */
package model.business.parametros;

/**
 * Parametros da empresa (buscados no servidor).
 */
public class Parametros {

	private ParamGeral paramGeral = new ParamGeral();
	private ParamFinanceiro paramFinanceiro = new ParamFinanceiro();
	private ParamDAV paramDAV = new ParamDAV();

	public Parametros() {
	}

	public ParamGeral getParamGeral() {
		return paramGeral;
	}

	public void setParamGeral(ParamGeral paramGeral) {
		this.paramGeral = paramGeral;
	}

	public ParamFinanceiro getParamFinanceiro() {
		return paramFinanceiro;
	}

	public void setParamFinanceiro(ParamFinanceiro paramFinanceiro) {
		this.paramFinanceiro = paramFinanceiro;
	}

	public ParamDAV getParamDAV() {
		return paramDAV;
	}

	public void setParamDAV(ParamDAV paramDAV) {
		this.paramDAV = paramDAV;
	}
}
