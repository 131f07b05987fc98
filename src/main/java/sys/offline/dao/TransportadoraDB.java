/*
 * Uses EntidadeDB's storage and reading as they are, bound to SYS_DB.TRANSPORTADORA's table.
 */
package sys.offline.dao;

import android.content.Context;

import sys.offline.dao.db.SYS_DB;

/**
 * Transportadoras (ViewEntidade, tabela TRANSPORTADORA).
 */
public class TransportadoraDB extends EntidadeDB {

	public TransportadoraDB(Context context) {
		super(context, SYS_DB.TRANSPORTADORA);
	}
}
