/*
 * Holds a single general setting as an int flag that starts at 0, with only a getter and a setter.
 */
package model.business.parametros;

/**
 * Parametros gerais da empresa.
 */
public class ParamGeral {

	private int exibirInfoCliPosIndicar;

	public ParamGeral() {
	}

	public int getExibirInfoCliPosIndicar() {
		return exibirInfoCliPosIndicar;
	}

	public void setExibirInfoCliPosIndicar(int exibirInfoCliPosIndicar) {
		this.exibirInfoCliPosIndicar = exibirInfoCliPosIndicar;
	}
}
