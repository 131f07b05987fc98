/*
 * Runs ConsultaCPF against the simulated public services. init fetches the captcha address, then
 * consultar with a masked CPF and captcha text fills in the unmasked number, name, situation and
 * check digit.
 */
package sys.util.receita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sys.commerce.TesteBase;

public class ConsultaCPFTest extends TesteBase {

	/** init, CPF com mascara e captcha: nome, situacao e digito da Receita; CPF desconhecido = false. */
	@Test
	public void consultaCPF() throws Exception {
		servicosPublicos();
		ConsultaCPF c = new ConsultaCPF();
		assertTrue(c.init());
		assertEquals("http://www.receita.fazenda.gov.br/Aplicacoes/ATCTA/CPF/captcha/gerarCaptcha.asp", c.getImgSrc());
		c.setCpf("529.982.247-25");
		c.setCaptcha("x7k2p");
		assertTrue(c.consultar());
		assertEquals("52998224725|ANA PAULA SOUZA|REGULAR|25",
				c.getCpf() + "|" + c.getNomeCompleto() + "|" + c.getSituacaoCadastral() + "|" + c.getDigitoVerificador());
		// A CPF not present in the seed gets the not-found page, so consultar returns false.
		c.init();
		c.setCpf("111.444.777-35");
		c.setCaptcha("x7k2p");
		assertFalse(c.consultar());
	}
}
