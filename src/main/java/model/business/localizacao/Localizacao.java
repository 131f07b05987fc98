/*
 * Holds the last GPS fix with latitude, longitude, altitude, accuracy and time, together with the
 * address found for it: CEP, street, district and a Municipio. All members are plain getters and
 * setters over these fields.
 */
package model.business.localizacao;

import model.business.municipio.Municipio;

/**
 * Ultima posicao do GPS e o endereco encontrado.
 */
public class Localizacao {

	private double lat;
	private double lng;
	private double alt;
	/**
	 * Write-only in this class: setAccurancy stores it, but no getter exposes it.
	 */
	private float accurancy;
	private long time;
	private String cep = "";
	private String logradouro = "";
	private String bairro = "";
	/**
	 * Empty instance by default, so city and country can be read before any address lookup fills
	 * them.
	 */
	private Municipio municipio = new Municipio();

	public Localizacao() {
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getAlt() {
		return alt;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public void setAccurancy(float accurancy) {
		this.accurancy = accurancy;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}
}
