package com.dorvevik.db.app;

/**
 * A stored class with relationships: players, one-to-many with Player.team as its inverse;
 * scouted, many-to-many (inline) with Player.scouts as its inverse.
 */
public class Team extends ooObj
{
   private String name;
   private ToManyRelationship players;
   private ToManyRelationship scouted;

   public Team()
   {
   }

   public Team(String name)
   {
      this.name = name;
   }

   public static Relationship players_Relationship()
   {
      return new OneToMany("players", "com.dorvevik.db.app.Player", "team");
   }

   public static Relationship scouted_Relationship()
   {
      return new ManyToMany("scouted", "com.dorvevik.db.app.Player", "scouts", (byte) 2);
   }

   public String getName()
   {
      fetch();
      return name;
   }

   public ToManyRelationship players()
   {
      return players;
   }

   public ToManyRelationship scouted()
   {
      return scouted;
   }
}
