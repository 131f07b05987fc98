package model.business.resposta;

/**
 * Resposta simples do servidor (ex.: id gerado pelo agenda/gravar).
 */
public class Resposta {

	private String msg = "";

	public Resposta() {
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
