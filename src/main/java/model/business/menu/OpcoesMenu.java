package model.business.menu;

/**
 * Opcao dos menus em grade (icone + texto).
 */
public class OpcoesMenu {

	private int imagem;
	private String nome = "";

	public OpcoesMenu(int imagem, String nome) {
		this.imagem = imagem;
		this.nome = nome;
	}

	public int getImagem() {
		return imagem;
	}

	public String getNome() {
		return nome;
	}
}
