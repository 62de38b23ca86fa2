total: 14
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 1000 150 23
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 1300 150 18
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 1600 150 23
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 1900 150 34
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 2200 150 41
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 2500 150 38
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 2800 150 27
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 3100 150 18
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 600 250 33
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 1300 250 13
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 2000 250 32
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 2700 250 26
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 3400 250 15
rot: 0 0 0
scale: 1 1 1
