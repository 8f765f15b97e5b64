/*
 * Declares an empty type that carries no data and no behaviour.
 */
package net.obrodex.metaaaaaaad.types;

public class MailMessage {}
