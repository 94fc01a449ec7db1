/*
 * Checks messageParse, replyParse and putMessage through an AMQSystemConnectivity, reaching the
 * protected members from the same package. TestSupport supplies a message node (OBJECT) and a root
 * that replyParse refuses (TABLE).
 */
package PrireDex.PeakPerformance.Connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import PrireDex.PeakPerformance.Connectivity.SystemConnectivity.AMQSystemConnectivity;
import PrireDex.PeakPerformance.TestSupport;

import org.junit.Test;

public class AbstractSystemConnectivityTest {

	private AbstractSystemConnectivity connectivity = new AMQSystemConnectivity();

	/**
	 * Each parse starts afresh, and a root without application is refused.
	 */
	@Test
	public void messageParseResetsAndRejects() {
		assertTrue(connectivity.messageParse(TestSupport.OBJECT));
		// A root other than message passes on its application alone, and the fields left by the
		// previous parse are cleared, not kept.
		assertTrue(connectivity.messageParse("<table application=\"APP1\"/>"));
		assertNull(connectivity.objectMsg);
		assertNull(connectivity.target);
		assertFalse(connectivity.messageParse("<table target=\"EQP01\"/>"));
		// null fails inside XmlReader, and appName was already reset before that failure.
		assertFalse(connectivity.messageParse(null));
		assertNull(connectivity.appName);
	}

	@Test
	public void replyParseGivesOnlyMessageNodes() {
		assertNull(connectivity.replyParse(null));
		assertNull(connectivity.replyParse("not xml"));
		assertNull(connectivity.replyParse(TestSupport.TABLE));
		assertEquals("text", connectivity.replyParse(TestSupport.OBJECT).getMessage());
	}

	/**
	 * putMessage stamps the item with what was parsed, and the header writes it back.
	 */
	@Test
	public void messageNodeWithHeaderWritesTheParsedMessageAgain() {
		connectivity.messageParse(TestSupport.OBJECT);
		AbstractQueueItem l_item = connectivity.createQueueItem();
		l_item.setObjectMessage(connectivity.objectMsg);
		connectivity.putMessage(l_item);
		// Equality needs OBJECT to be exactly the text that XmlReader.toString writes, with
		// application, target and tid as set by putMessage.
		assertEquals(TestSupport.OBJECT, l_item.buildMessageNode(l_item.getObjectMessage(), true));
	}
}
