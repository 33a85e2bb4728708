package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Config cards (Advanced Setup): the command sequences ConfigCardSetupController runs through the reader tunnel for the
 * P000 ICE Admin, P001 ICE Media and MKYD Mobile cards, against the stand-in lock's reader with a card held to it or
 * none.
 */
class ConfigCardTest {

	private static final String CARD = "04A1B2C3D4E5F6";

	@TempDir
	static Path dir;

	private static StandInLock standIn;
	private static ConnectedLock lock;
	private static final LockConfigurationService service = new LockConfigurationServiceImpl();
	/**
	 * Status text is ignored.
	 */
	private static final ConfigurationStatusObserver status = text -> { };

	@BeforeAll
	static void startLock() throws Exception {
		// The waits are shortened through ReaderFirmwareTest and put back by defaultWaits in
		// teardown.
		ReaderFirmwareTest.shortWaits(dir);
		standIn = StandInLock.start("IT948I9423PH24CA", "3_0p09_cx_v3600", 7);
		lock = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		lock.setPort(standIn.port());
	}

	@AfterAll
	static void stopLock() throws Exception {
		standIn.close();
		ReaderFirmwareTest.defaultWaits();
	}

	/** The controller's sequence for one card type: suspend, then, with the card held, the card's commands. */
	private static void configure(final String cardType) throws Exception {
		final String port = lock.getPort();
		// The baud rate is left null here, while AdvancedSetupTest passes 9600.
		service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), status, null);
		try {
			service.suspendAutonomousMode(port);
			service.executeHfFieldOff(port);
			// With no card in the field this step throws, which is what the second test relies on.
			service.scanFieldForCard(port);
			if ("admin".equals(cardType)) {
				service.processAdminCard(port);
			} else if ("media".equals(cardType)) {
				service.processMediaCard(port);
			} else {
				service.processMKYDMobileCard(port);
			}
			// Every card type ends with the SAM reset.
			service.processResetSAM(port);
		} finally {
			service.closeExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), status);
		}
	}

	@Test
	void cardsHeldToTheReaderAreProcessed() throws Exception {
		standIn.control("card " + CARD);
		configure("admin");
		configure("media");
		configure("mkyd");
		// The MKYD run is recorded as media, so three runs leave admin once and media twice, each
		// with the held card's number.
		assertEquals("admin:" + CARD + ",media:" + CARD + ",media:" + CARD, standIn.state().get("reader.configcards"));
	}

	@Test
	void noCardInTheFieldIsReported() throws Exception {
		standIn.control("card none");
		final CardConfigurationCommandException e = assertThrows(CardConfigurationCommandException.class, () -> configure("admin"));
		// The exception names the step that failed, the field scan, so none of the card commands
		// after it ran.
		assertEquals("Scan Field", e.getCommandType());
	}
}
