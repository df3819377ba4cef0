package com.dorvevik.db.app;

/**
 * A stored class with relationships: team, many-to-one (the inverse of Team.players); scouts,
 * many-to-many (inline, the inverse of Team.scouted); buddy, a unidirectional inline to-one.
 */
public class Player extends ooObj
{
   private String name;
   private int number;
   private ToOneRelationship team;
   private ToManyRelationship scouts;
   private ToOneRelationship buddy;

   public Player()
   {
   }

   public Player(String name, int number)
   {
      this.name = name;
      this.number = number;
   }

   public static Relationship team_Relationship()
   {
      return new ManyToOne("team", "com.dorvevik.db.app.Team", "players");
   }

   public static Relationship scouts_Relationship()
   {
      return new ManyToMany("scouts", "com.dorvevik.db.app.Team", "scouted", (byte) 2);
   }

   public static Relationship buddy_Relationship()
   {
      return new OneToOne("buddy", "com.dorvevik.db.app.Player", (byte) 2);
   }

   public String getName()
   {
      fetch();
      return name;
   }

   public ToOneRelationship team()
   {
      return team;
   }

   public ToManyRelationship scouts()
   {
      return scouts;
   }

   public ToOneRelationship buddy()
   {
      return buddy;
   }
}
