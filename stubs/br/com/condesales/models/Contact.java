// Stands in for easy-foursquare: br.com.condesales.models.Contact (a Foursquare user's contact details).
package br.com.condesales.models;

public class Contact {
    private String email;

    public String getEmail() { return email; }
}
