/*
 * Holds fixed beacon UUIDs: a single primaryUuid and a read-only set of 16 further UUIDs that is
 * built once when the class loads. primaryUuid is not among the set's entries, so a membership
 * check on knownUuids does not cover it.
 */
package app.util.support;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Uuids {

  public static final UUID primaryUuid = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");


  /**
   * This is a read-only view, so add or remove calls throw UnsupportedOperationException; the set
   * behind it is referenced only inside the static block.
   */
  public static final Set <UUID> knownUuids;

  static {
    UUID.fromString("8492E75F-4FD6-469D-B132-043FE94921D8");
   // The initial capacity of 16 matches the number of UUIDs added below.
   Set <UUID> uuids = new HashSet <>(16);

    uuids.add(UUID.fromString("701EB593-43BB-4158-AC1C-54D9A09133E0"));
    uuids.add(UUID.fromString("BD29BDE2-0F87-4A61-B951-725B78E64E41"));
    uuids.add(UUID.fromString("B3CE1172-59BE-4C8D-83C0-6856738AFC92"));
    uuids.add(UUID.fromString("DB960350-17FA-49C5-A9D2-CCD074CB5703"));
    uuids.add(UUID.fromString("7F8C3C55-B802-4553-B77B-8833288EE744"));
    uuids.add(UUID.fromString("E3D159EF-4C85-46A3-BD6F-9A8094781F05"));
    uuids.add(UUID.fromString("6AA2EE50-D6DC-4348-BA3E-C9BEB15B31E6"));
    uuids.add(UUID.fromString("D888D8FD-DB03-457B-842A-20A6D5E1EE37"));
    uuids.add(UUID.fromString("C2090197-F40D-42E9-96B7-814DC8C55E18"));
    uuids.add(UUID.fromString("EF8286AD-9969-404B-9909-9C2326AECC49"));
    uuids.add(UUID.fromString("52DDA4F4-913F-4F62-A1CA-F3868020C87A"));
    uuids.add(UUID.fromString("F8EF0630-F18F-4513-9A5D-FD5F3CE5142B"));
    uuids.add(UUID.fromString("6B77DE6F-9932-4F45-A800-77F80E3C523C"));
    uuids.add(UUID.fromString("B1A9D912-4846-4A6E-91F1-E78B4EDF941D"));
    uuids.add(UUID.fromString("4E5A3705-ABC0-46EF-BA23-7BA0539F77EE"));
    uuids.add(UUID.fromString("9DC38AD4-3CC8-4665-A775-70C7B6E6E97F"));

    
    knownUuids = Collections.unmodifiableSet(uuids);
  }
}
