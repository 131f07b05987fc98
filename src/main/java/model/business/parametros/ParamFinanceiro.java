package model.business.parametros;

/**
 * Parametros financeiros da empresa (gravados com os demais parametros).
 */
public class ParamFinanceiro {

	private int idEmpresa;

	public ParamFinanceiro() {
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
