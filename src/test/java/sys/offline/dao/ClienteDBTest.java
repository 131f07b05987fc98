/*
 * Tests ClienteDB over the seeded clients. Lookup by CPF or CNPJ compares digits only. A client
 * created on the device stays pending until a server record with the same document replaces it and
 * takes over its visits. A server client that reuses a device client's id does not erase it during
 * synchronisation.
 */
package sys.offline.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.agenda.Agenda;
import model.business.entidade.ViewEntidade;
import sys.commerce.TesteBase;

public class ClienteDBTest extends TesteBase {

	/** Busca pelos digitos do CPF/CNPJ; novo cliente pendente; o mesmo documento vindo do servidor substitui a copia e leva a visita. */
	@Test
	public void buscaPendenciaESubstituicao() throws Exception {
		prepararVendedor();
		ClienteDB db = new ClienteDB(RuntimeEnvironment.getApplication());
		assertEquals(101, db.buscar("07321564000175").getId());
		// Spaces and mask characters are ignored, while an empty string or a different check digit
		// finds nothing.
		assertEquals(101, db.buscar(" 07.321.564/0001-75").getId());
		assertNull(db.buscar(""));
		assertNull(db.buscar("07.321.564/0001-76"));
		assertEquals(0, db.getListaClientesPendentesSincronia().size());
		ViewEntidade novo = new ViewEntidade();
		novo.setCpfCnpj("123.456.789-09");
		db.gravar(novo);
		assertEquals(104, novo.getId());
		assertEquals(novo, db.getListaClientesPendentesSincronia().get(0));
		AgendaDB agendaDB = new AgendaDB(RuntimeEnvironment.getApplication());
		Agenda visita = new Agenda();
		visita.setEntidade(novo);
		agendaDB.gravar(visita, true);
		ViewEntidade servidor = new ViewEntidade();
		servidor.setId(500);
		servidor.setCpfCnpj("12345678909");
		servidor.setSincronizado(1);
		// Same eleven digits but server id 500 and marked synchronised: saving it drops local row
		// 104, moves the saved visit to 500 and leaves nothing pending.
		db.gravar(servidor);
		assertNull(db.get(104));
		assertEquals(500, db.buscar("123.456.789-09").getId());
		assertEquals(500, ((Agenda) agendaDB.get(visita.getId())).getEntidade().getId());
		assertEquals(0, db.getListaClientesPendentesSincronia().size());
	}

	/** Cliente novo do aparelho com o codigo de um cliente novo do servidor: a sincronia guarda os dois e envia o do aparelho. */
	@Test
	public void codigoDoServidorNaoApagaClienteNovo() throws Exception {
		prepararVendedor();
		ClienteDB db = new ClienteDB(RuntimeEnvironment.getApplication());
		ViewEntidade novo = new ViewEntidade();
		novo.setNomeRazao("MARIA SOUZA");
		novo.setCpfCnpj("123.456.789-09");
		db.gravar(novo);
		// The server returns a client with the device client's id but another name and CNPJ. After
		// sincronizar that id holds the server's data, the device client is found again by its
		// CPF, and the server has received it.
		websync.gravarLinha("VIEW_ENTIDADES_CLIENTE", (novo.getId() + ";2024-05-01 09:00:00;LOJA NOVA LTDA;LOJA NOVA;11.444.777/0001-61;;1;;1;;;1;;;"
				+ "(11) 3000-0000;;;;RUA NOVA;1;CENTRO;;0;0;01000-000;1;1;1;;1;;10").split(";", -1));
		sincronizar(false);
		assertEquals("LOJA NOVA LTDA", ((ViewEntidade) db.get(novo.getId())).getNomeRazao());
		assertEquals("MARIA SOUZA", db.buscar("12345678909").getNomeRazao());
		assertTrue(websync.linhas("VIEW_ENTIDADES_CLIENTE").stream().anyMatch(c -> c[4].equals("123.456.789-09")));
	}
}
