package sys.offline.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import sys.util.texto.Texto;

/**
 * Base das classes de acesso ao banco local: cada uma fica ligada a uma tabela de SYS_DB e usa o
 * banco compartilhado de DBHelper. Pode ser usada diretamente (new DatabaseHandler(ctx, tb) {})
 * para apagar uma tabela qualquer.
 */
public abstract class DatabaseHandler {

	protected Context context;
	/** nome fisico da tabela */
	protected String tabela;
	/** coluna da chave usada por get(int) */
	protected String chave = "ID";
	/** ordenacao de getLista() */
	protected String ordem = "ID";

	private SQLiteDatabase db = null;

	public DatabaseHandler(Context context, SYS_DB tabela) {
		this(context, tabela.getTabela());
	}

	protected DatabaseHandler(Context context, String tabela) {
		this.context = context;
		this.tabela = tabela;
	}

	/** banco compartilhado (aberto na primeira chamada) */
	protected SQLiteDatabase getDb() {
		if (db == null || !db.isOpen())
			db = DBHelper.getInstance(context).getWritableDatabase();
		return db;
	}

	/** Solta a referencia; o banco compartilhado continua aberto para as outras instancias. */
	public void close() {
		db = null;
	}

	public void deletarTodos() {
		getDb().delete(tabela, null, null);
	}

	public int getQtdRegistros() {
		return (int) DatabaseUtils.queryNumEntries(getDb(), tabela);
	}

	/** Registro pela chave, ou null quando nao existe. */
	public Object get(int id) {
		ArrayList<Object> lista = lista(chave + "=?", null, String.valueOf(id));
		return lista.isEmpty() ? null : lista.get(0);
	}

	public ArrayList<Object> getLista() {
		return lista(null, ordem);
	}

	/** Converte a linha corrente; as subclasses devolvem o modelo, aqui a propria linha. */
	protected Object ler(Cursor c) {
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, values);
		return values;
	}

	protected ArrayList<Object> lista(String where, String orderBy, String... args) {
		ArrayList<Object> lista = new ArrayList<Object>();
		Cursor c = getDb().query(tabela, null, where, args, null, null, orderBy);
		try {
			while (c.moveToNext())
				lista.add(ler(c));
		} finally {
			c.close();
		}
		return lista;
	}

	/** Linhas de uma consulta SQL livre, convertidas por ler(). */
	protected ArrayList<Object> listaSql(String sql, String... args) {
		ArrayList<Object> lista = new ArrayList<Object>();
		Cursor c = getDb().rawQuery(sql, args);
		try {
			while (c.moveToNext())
				lista.add(ler(c));
		} finally {
			c.close();
		}
		return lista;
	}

	/** Insere ou substitui pela chave primaria. */
	protected boolean salvar(ContentValues values) {
		return getDb().insertWithOnConflict(tabela, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * substituir=false mantem um registro ja existente (so inclui quando falta);
	 * transacao=true grava dentro de uma transacao propria.
	 */
	protected boolean salvar(ContentValues values, boolean substituir, boolean transacao) {
		SQLiteDatabase banco = getDb();
		if (transacao)
			banco.beginTransaction();
		try {
			boolean ok = banco.insertWithOnConflict(tabela, null, values,
					substituir ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE) != -1;
			if (transacao)
				banco.setTransactionSuccessful();
			return ok;
		} finally {
			if (transacao)
				banco.endTransaction();
		}
	}

	/** Primeiro valor inteiro de uma consulta (0 quando vazia). */
	protected int getInt(String sql, String... args) {
		Cursor c = getDb().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/* leitura de colunas */
	protected static String str(Cursor c, String col) {
		String s = c.getString(c.getColumnIndexOrThrow(col));
		return s == null ? "" : s;
	}

	protected static int inteiro(Cursor c, String col) {
		return c.getInt(c.getColumnIndexOrThrow(col));
	}

	protected static double real(Cursor c, String col) {
		return c.getDouble(c.getColumnIndexOrThrow(col));
	}

	protected static Timestamp data(Cursor c, String col) {
		String s = c.getString(c.getColumnIndexOrThrow(col));
		return (s == null || s.length() == 0) ? null : Timestamp.valueOf(s);
	}

	/** datas gravadas como texto yyyy-MM-dd HH:mm:ss */
	protected static String data(java.util.Date data) {
		return data == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(data);
	}

	/** so os digitos (CPF/CNPJ formatado ou nao) */
	protected static String digitos(String texto) {
		return Texto.manterNumeros(texto);
	}

	/** expressao SQL com os digitos de uma coluna de CPF/CNPJ */
	protected static String sqlDigitos(String col) {
		return "REPLACE(REPLACE(REPLACE(REPLACE(" + col + ",'.',''),'-',''),'/',''),' ','')";
	}
}
