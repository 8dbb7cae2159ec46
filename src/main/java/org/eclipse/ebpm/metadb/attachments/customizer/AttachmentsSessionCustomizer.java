/*
 * Sets how EclipseLink native sequences generate IDs: for each class descriptor in the session it
 * finds the sequence named by that descriptor and, only if it is a NativeSequence, turns
 * identity-column use off when the eclipse.link.db system property is postgres and on otherwise.
 */
package org.eclipse.ebpm.metadb.attachments.customizer;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sequencing.Sequence;
import org.eclipse.persistence.sessions.Session;

public class AttachmentsSessionCustomizer implements SessionCustomizer {
	@Override
	public void customize(Session session) throws Exception {
		Map<?, ?> descriptors = session.getDescriptors();
		for (Iterator<?> ii=descriptors.keySet().iterator(); ii.hasNext();) {
			Object key = ii.next();
			ClassDescriptor cdesc = (ClassDescriptor) descriptors.get(key);
			String sequenceNumberName = cdesc.getSequenceNumberName();
			// The sequence comes from the login by the descriptor's sequence name; sequences of
			// other kinds are left untouched.
			Sequence seq = session.getLogin().getSequence(sequenceNumberName);
			
			// The comparison ignores case, so POSTGRES also matches; an unset property takes the
			// else branch.
			String eclipseLinkDB = System.getProperty("eclipse.link.db");
			if ((eclipseLinkDB != null) && (eclipseLinkDB.equalsIgnoreCase("postgres"))) {
				// Postgres Native Sequence is OK.
				if (seq instanceof NativeSequence) {
					((NativeSequence) seq).setShouldUseIdentityIfPlatformSupports(false);
				}
			} else {
				if (seq instanceof NativeSequence) {
					((NativeSequence) seq).setShouldUseIdentityIfPlatformSupports(true);
				}
			}
		}
	}
}
