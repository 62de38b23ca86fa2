total: 19
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: radar
pos: 1000 150 20
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1300 150 30
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 1600 150 40
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: radar
pos: 2200 150 31
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 2500 150 20
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 2800 150 18
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: radar
pos: 3400 150 38
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3700 150 41
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 4000 150 34
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 600 250 15
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 1300 250 25
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 2000 250 33
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 2700 250 13
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 3400 250 33
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 4100 250 25
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 4800 250 15
rot: 0 0 0
scale: 1 1 1
