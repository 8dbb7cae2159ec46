/*
 * Checks that the system property eclipse.link.db, not the entity's generation strategy, decides
 * whether generated ids use identity columns: POSTGRES turns identity off even for IDENTITY
 * entities, and without the property even SEQUENCE entities use identity.
 */
package org.eclipse.ebpm.metadb.attachments.customizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.persistence.*;

import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.Session;
import org.junit.Test;

public class AttachmentsSessionCustomizerTest {
	@Entity
	public static class IdentityEntity {
		@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
		long id;
	}

	@Entity
	public static class SequenceEntity {
		@Id @GeneratedValue(strategy = GenerationType.SEQUENCE)
		long id;
	}

	/**
	 * Builds a fresh factory on every call so that it sees the property's current value, and
	 * closes the factory afterwards; the cast assumes the descriptor's sequence is a
	 * NativeSequence.
	 */
	private boolean usesIdentity(Class<?> type) {
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("test");
		try {
			Session session = emf.createEntityManager().unwrap(Session.class);
			return ((NativeSequence) session.getDescriptor(type).getSequence()).shouldUseIdentityIfPlatformSupports();
		} finally {
			emf.close();
		}
	}

	@Test
	public void postgresUsesSequenceObjects() {
		// Set before the factory is created, because it is read during setup.
		System.setProperty("eclipse.link.db", "POSTGRES");
		assertFalse(usesIdentity(IdentityEntity.class));
	}

	@Test
	public void otherDatabasesUseIdentity() {
		// Cleared so that a value left by the other test cannot leak in.
		System.clearProperty("eclipse.link.db");
		assertTrue(usesIdentity(SequenceEntity.class));
	}
}
