/*
 * Carries the extra descriptive texts for one product, keyed by idProduto, plus an optional photo
 * string. The text fields start empty, while the photo starts null.
 */
package model.business.produto;

/**
 * Informacoes adicionais do produto; foto em Base64 (null = sem foto).
 */
public class ProdutoAdicional {

	private int idProduto;
	private String caracteristicas = "";
	private String cuidados = "";
	private String observacoes = "";
	/**
	 * Null means no photo, unlike the text fields, which default to empty.
	 */
	private String foto;

	public ProdutoAdicional() {
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public String getCaracteristicas() {
		return caracteristicas;
	}

	public void setCaracteristicas(String caracteristicas) {
		this.caracteristicas = caracteristicas;
	}

	public String getCuidados() {
		return cuidados;
	}

	public void setCuidados(String cuidados) {
		this.cuidados = cuidados;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}
}
