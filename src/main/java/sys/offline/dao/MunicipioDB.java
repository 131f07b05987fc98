/*
 * Stores municipalities and looks up a local code by name and state, comparing names after the
 * same normalization on both sides.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Locale;

import model.business.municipio.Municipio;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;
import sys.util.texto.Texto;

/**
 * Municipios (tabela MUNICIPIO).
 */
public class MunicipioDB extends DatabaseHandler {

	public MunicipioDB(Context context) {
		super(context, SYS_DB.MUNICIPIO);
		ordem = "NOME";
	}

	public boolean gravar(Municipio municipio) {
		if (municipio == null)
			return false;
		return salvar(valores(municipio));
	}

	/** Linha vinda do cliente: substituir=false nao altera um municipio ja gravado. */
	public boolean gravar(Municipio municipio, boolean substituir, boolean transacao) {
		if (municipio == null)
			return false;
		// Both flags are passed unchanged to the three-argument salvar.
		return salvar(valores(municipio), substituir, transacao);
	}

	/**
	 * Codigo local do municipio pelo nome e UF (sem diferenciar maiusculas e acentos), ou 0.
	 */
	public int getCodMun(String nome, String uf) {
		String procurado = normaliza(nome);
		// The state is filtered in SQL, but names are compared in Java because normaliza replaces
		// accented characters, which SQLite UPPER does not do; a null uf becomes an empty string
		// here.
		Cursor c = getDb().query(tabela, new String[]{"ID", "NOME"}, "UPPER(UF)=?",
				new String[]{uf == null ? "" : uf.trim().toUpperCase(Locale.US)}, null, null, null);
		try {
			while (c.moveToNext()) {
				// The first normalized match in cursor order wins; if no row matches, the loop
				// ends and 0 is returned.
				if (normaliza(c.getString(1)).equals(procurado))
					return c.getInt(0);
			}
		} finally {
			c.close();
		}
		return 0;
	}

	private static String normaliza(String texto) {
		if (texto == null)
			return "";
		// Locale.US keeps upper-casing independent of the device language.
		return Texto.trocarCaracteresAcentuados(texto).trim().toUpperCase(Locale.US);
	}

	private ContentValues valores(Municipio municipio) {
		ContentValues v = new ContentValues();
		v.put("ID", municipio.getId());
		v.put("NOME", municipio.getNome());
		v.put("UF", municipio.getUf());
		v.put("COD_IBGE", municipio.getCodIBGE());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		// Columns map to the constructor in the order id, name, UF, IBGE code.
		return new Municipio(inteiro(c, "ID"), str(c, "NOME"), str(c, "UF"), inteiro(c, "COD_IBGE"));
	}
}
