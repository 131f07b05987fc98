package sys.util.receita;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sys.commerce.TesteBase;

public class TesteCPFAndroidTest extends TesteBase {

	/** init traz a imagem do captcha; sem o texto do captcha = false; com ele, nome sem acento, situacao e digito. */
	@Test
	public void consultaCPF() throws Exception {
		servicosPublicos();
		TesteCPFAndroid t = new TesteCPFAndroid();
		t.init();
		byte[] png = new byte[4];
		assertEquals(4, t.getImgCaptcha().read(png));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, png);
		t.setCpf("123.456.789-09");
		assertFalse(t.consultar());
		t.setCaptcha("x7k2p");
		assertTrue(t.consultar());
		assertEquals("MARIA OLIVEIRA CONCEICAO|REGULAR|09", t.getNomeCompleto() + "|" + t.getSituacaoCadastral() + "|" + t.getDigitoVerificador());
		t.setCaptcha("");
		assertFalse(t.consultar()); // sem resto da consulta anterior
		assertEquals("", t.getNomeCompleto());
	}
}
