/*
 * One day's forecast for one place. Its fields are set only by the constructor, and toString joins
 * them with '|'.
 */
package sys.util.clima;

/**
 * Previsao do tempo de um dia em um municipio.
 */
public class Clima {

	private String uf;
	private String municipio;
	private String data;
	private String info;
	private int min;
	private int max;
	private int prob;
	private double mm;

	public Clima(String uf, String municipio, String data, String info, int min, int max, int prob, double mm) {
		this.uf = uf;
		this.municipio = municipio;
		this.data = data;
		this.info = info;
		this.min = min;
		this.max = max;
		this.prob = prob;
		this.mm = mm;
	}

	/** uf|municipio|data|info|min|max|prob|mm */
	@Override
	public String toString() {
		// Numbers use Java's default text form, so mm 2.0 prints as "2.0"; a '|' inside a text
		// field is not escaped.
		return uf + "|" + municipio + "|" + data + "|" + info + "|" + min + "|" + max + "|" + prob + "|" + mm;
	}
}
