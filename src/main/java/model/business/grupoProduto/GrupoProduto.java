package model.business.grupoProduto;

/**
 * Grupo de produtos (filtro do catalogo).
 */
public class GrupoProduto {

	private String descricao = "";

	public GrupoProduto() {
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/** Rotulo da lista de grupos. */
	@Override
	public String toString() {
		return descricao;
	}
}
